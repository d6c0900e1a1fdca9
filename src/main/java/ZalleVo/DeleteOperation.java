/*
 * Deletes documents through a remote service: one document named by a unid in the filter, or many
 * unids selected by a subquery. execute checks that only the unid column is addressed and builds
 * the target URL. In bulk mode it also reads a database cursor into a JSON body. It then passes
 * itself to a ServiceExecutor as the handler. processResponse copies each service response; bulk
 * responses are marked as success or failure and gathered in results, which execute turns into
 * result rows through the session. The bulk flag set in execute steers both the request and the
 * response handling.
 */
package ZalleVo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DeleteOperation extends AbstractOperation implements RequestHandler, ServiceMarker
{
	ServiceExecutor executor;
	QueryRequest query;
	ColumnMapping columns = new ColumnMapping();
	DataSource dataSource;
	ValueHolder requestValues = new ValueHolder();
	ValueHolder unidValues = new ValueHolder();
	/**
	 * Set only when the table carries a subquery; processResponse reads it again.
	 */
	boolean bulk = false;
	String databaseScope = null;
	DatabaseSession session;
	UnidCursor unidCursor;
	/**
	 * Stays "delete" for a single document; bulk mode switches it to "post" because the unids
	 * travel as post data.
	 */
	String action = "delete";
	Vector<ServiceResponse> results = new Vector<ServiceResponse>();

	@Override
	public void execute(ServiceRequest request) throws ServiceException
	{
		initialize(request);
		query = (QueryRequest)request.getAttribute("query");
		scopeName = query.getTable().getName();
		
		// A subquery selects the unids to delete in bulk
		if (query.getTable().getSubquery() != null)
		{
			bulk = true;
			
			databaseScope = query.getTable().getSubquery().getName();
			StringList<String> col = query.getTable().getSubquery().getColumns();
			
			// The subquery must select exactly one column, and that column must be unid, compared
			// ignoring case.
			if (col.size() > 1)
				throw ErrorFactory.createException("Only Column unid should be specified.", "delete");
			else if (!StringUtils.equalsIgnoreCase(col.get(0), "unid"))
				throw ErrorFactory.createFormattedException("Column unid is required to {0}.", "delete");
		}
		else
		{
			String unid = DocumentUtils.findColumnValue(query.getFilter().getExpression(), "unid");
			
			// Single mode rejects a FormulaColumn filter and a filter with no unid value.
			if (query.getFilter().getExpression() instanceof FormulaColumn)
				throw ErrorFactory.createException("Only Column unid should be specified.", "delete");
			else if (StringUtils.isEmpty(unid))
				throw ErrorFactory.createFormattedException("Column unid is required to {0}.", "delete");
		}
		
		if (bulk)
		{
			session = schema.getSession();
			
			try
			{
				// The subquery name is parsed as a scope key and run on the schema session; any
				// failure is rewrapped by ExceptionWrapper.
				unidCursor = session.executeQuery(ScopeKey.parse(databaseScope).toStatement());
			}
			catch (Exception e)
			{
				throw ExceptionWrapper.wrap(e);
			}
		}
		
		String url = settings.getProperty("baseURL");
		
		if (bulk)
		{	
			// Appended straight onto baseURL with no separator added.
			url += "bulk/delete";
			settings.setProperty("postdata", buildBulkPostData());			
			action = "post";
		}
		else
		{
			populateUnidValues();
			url += "document/" + StringUtils.urlEncode(unidValues.getValue());
		}
		
		UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addParameter("dataSource", settings.getProperty("DatabaseScope"));
        settings.setProperty("Url", urlBuilder.toString());

		ArrayList<String> resourceParams = new ArrayList<String>();
		Hashtable<String, String> matrixParams = new Hashtable<String, String>();
		Hashtable<String, String> queryParams = new Hashtable<String, String>();
		resourceParams.add("/");
			
		executor = new ServiceExecutor();
		// Sends the request with the chosen action, with this operation as the handler.
		executor.invoke(context, settings, this, resourceParams, matrixParams, queryParams, action, false, null);
		
		// Turns the collected bulk responses into rows with one VARCHAR unid column of width 50.
		if (bulk)
			DocumentUtils.buildResults(new FieldDefinition[] { new FieldDefinition("unid", Types.VARCHAR, 50) }, session, results);
	}
	
	private boolean populateUnidValues() throws ServiceException
	{
		columns = DocumentUtils.getColumnMapping(schema, scopeName);
		dataSource = (DataSource)query.getFilter().getExpression();
		ColumnMetadata metadata = dataSource.getMetadata();
		
		// Fills requestValues and unidValues from the filter, using the column mapping of
		// scopeName; execute ignores the returned flag.
		return DocumentUtils.extractValues(dataSource, requestValues, unidValues, columns, metadata, "other:internalcolumnname");
	}
	
	// Builds the JSON body listing every unid returned by the subquery
	private String buildBulkPostData() throws ServiceException
	{
		JsonBuilder jb = new JsonBuilder();
		// Auto-create lets each put build any missing parent nodes.
		jb.setAutoCreate(true);
		
		int i = 0;
		
		// Each row adds one indexed entry, so three rows give paths unids[0] through unids[2].
		while (unidCursor.next())
		{			
			String unid = unidCursor.getString(0);
			jb.put("/json/unids[" + i + "]", unid, JsonOptions.STRING);			
			i++;						
		}
			
		return jb.toString();		
	}

	@Override
	public void processResponse(ServiceRequest request) throws ServiceException
	{
		String unid = null;
		ServiceResponse sourceResponse = request.getSourceResponse();
		ServiceResponse response = request.getResponse();
		response.setEditable(true);
		
		StringUtils.copyResponse(sourceResponse, response, false);		
		
		if (bulk)
		{
			// A non-empty unid in the response counts as one deleted row; otherwise the message
			// and the source status are reported as the error.
			unid = response.get("unid");
			
			if (!StringUtils.isEmpty(unid))
			{
				response.set("unid", unid);
				response.set("Success", "True");
				response.set("AffectedRows", "1");
			}
			else
			{
				response.set("Success", "False");
				response.set("AffectedRows", "0");
				response.set("ErrorMessage", response.get("message"));
				response.set("ErrorStatusCode", sourceResponse.get("status"));				
			}
			
			results.add(response);			
		}
		else
		{
			// Single mode always reports one affected row and completes the request.
			request.setValue("@affectedrows", "1");
			request.complete();
		}		
	}
	
	@Override
	public String getName()
	{
		return null;
	}
}
