package ZalleVo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A session on one data source: runs SELECT [a], [b] FROM [View] against the view's entries.
 */
public class DatabaseSession {
	private static final Pattern SELECT = Pattern.compile("SELECT\\s+(.+?)\\s+FROM\\s+(\\[[^\\]]+\\]|\\S+)\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	final Settings settings;

	// The rows of the last bulk result
	private ResultData results;

	public DatabaseSession(Settings settings) {
		this.settings = settings;
	}

	public UnidCursor executeQuery(String statement) throws ServiceException {
		Matcher lMatch = SELECT.matcher(statement.trim());
		if (!lMatch.matches()) {
			throw new ServiceException("Only SELECT of columns from one view is supported: " + statement);
		}
		String[] lColumns = lMatch.group(1).split(",");
		FieldDefinition[] lFields = new FieldDefinition[lColumns.length];
		for (int i = 0; i < lColumns.length; i++) {
			lColumns[i] = ScopeKey.parse(lColumns[i]).getName();
			lFields[i] = new FieldDefinition(lColumns[i], Types.VARCHAR, 255);
		}
		UrlBuilder lURL = new UrlBuilder(
				settings.getSetting("baseURL") + "lists/" + Util.encodePath(ScopeKey.parse(lMatch.group(2)).getName()));

		// unid is the entry's @unid
		ArrayList<Object[]> lRows = new ArrayList<Object[]>();
		fetch(lURL, "/", new Hashtable<String, String>(), lContext -> {
			Object[] lRow = new Object[lColumns.length];
			for (int i = 0; i < lColumns.length; i++) {
				lRow[i] = lContext.getCurrentRow().getValue(lColumns[i].equalsIgnoreCase("unid") ? "@unid" : lColumns[i]);
			}
			lRows.add(lRow);
		});
		return new UnidCursor(lFields, lRows);
	}

	// Gets the records of node from the data source at url
	void fetch(UrlBuilder url, String node, Hashtable<String, String> attList, RowListener listener)
			throws ServiceException {
		url.addParameter("dataSource", settings.getSetting("DatabaseScope"));
		settings.setSetting("Url", url.toString());
		new ServiceExecutor().fetch(new RequestContext(), settings, listener, Arrays.asList(node), attList,
				new Hashtable<String, String>(), "get", true, null);
	}

	public ResultData getResults() {
		return results;
	}

	void setResults(ResultData results) {
		this.results = results;
	}
}
