package ZalleVo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads metadata (views or forms) over the Domino REST API. For views, rows are scanned to detect
 * column types by sampling field values (see TypeDetector).
 */
public class DominoMetadataReader extends BaseMetadataReader implements MetadataSource, RowListener {

	// Fetcher
	ServiceExecutor fetcher;

	// Holds current title
	private String currentTitle = "";

	// Holds current table name
	private String currentTable;

	// Views or forms of the catalog
	private TableInfo[] tables;

	// Rows of the current view/form
	ArrayList<Row> currentRows;

	// A hashtable holding a list of rows for each view/from title
	Hashtable<String, ArrayList<Row>> rowsByTitle;

	// Hashtable that maps Titles to internally generated names
	Hashtable<String, String> tableNamesByInternal = new Hashtable<String, String>();

	// When we set this, we will calculate types
	private boolean collectingColumns = false;

	// The global type informatio, used to calculate types
	private TypeDetector typeInfo;

	// Holds column names that can be arrays
	ArrayList<String> duplicateNames;

	// List of view names
	private ArrayList<String> viewNames = new ArrayList<String>();

	// determines if it should scan rows
	private boolean rowScan = true;

	/**
	 * Reads the type detection scheme before loading, because scanRows and writeColumnRow both
	 * depend on it.
	 */
	@Override
	public void readMetadata(RequestContext request) throws ServiceException {
		// Call parent
		initialize(request);
		// Only the exact value "RowScan" turns on multi-row sampling. Otherwise scanRows still
		// fetches one row, and view columns are written as string.
		rowScan = Util.isEqual(settings.getSetting("TypeDetectionScheme"), "RowScan");

		// Load forms or views
		if (mode == ReaderMode.Forms) {
			loadFormsMetadata();
		} else {
			loadViewsMetadata();
		}
	}

	/**
	 * Indexes the table name and view names for easy reference
	 */
	private void indexTables() {
		// A repeated internal name keeps the last table. Hashtable rejects null keys and values,
		// so every table needs both an internal name and a name.
		for (TableInfo table : tables) {
			// Save internal - name mapping
			tableNamesByInternal.put(table.getProperty("other:internaltablename"), table.getName());

			// Check if View. Else Form
			if (Util.isEqual(table.getType(), "View")) {
				// writeColumnRow uses viewNames to mark view columns as read-only.
				viewNames.add(table.getName());
			}
		}
	}

	/**
	 * Loads views metadata via /lists (type=views). Each view returns its columns in one response,
	 */
	private void loadViewsMetadata() throws ServiceException {

		// Load all views at first
		try {
			// Tables must be listed and indexed before the fetch, because emitted table names are
			// looked up from the titles the service returns.
			tables = catalog.listViews(connection, this.lookupOptions, null);

			// Index the tables
			indexTables();

		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}

		// Create a new hashtable for rows
		rowsByTitle = new Hashtable<String, ArrayList<Row>>();

		// Build a URL - we use /lists?type=views&dataSource=...
		String lURL = settings.getSetting("baseURL") + "lists";

		// Add parameters
		UrlBuilder lURLBuilder = new UrlBuilder(lURL);
		// columns=true makes each view return its columns in the same response, so no per-view
		// column request is needed.
		lURLBuilder.addParameter("type", "views");
		lURLBuilder.addParameter("dataSource", settings.getSetting("DatabaseScope"));
		lURLBuilder.addParameter("columns", "true");
		lURL = lURLBuilder.toString();

		// Set url
		settings.setSetting("Url", lURL);

		// Define a list of nodes that will become a record
		ArrayList<String> nodeList = new ArrayList<String>();

		// Define a list of attributes for each node that we will build
		Hashtable<String, String> attList = new Hashtable<String, String>();

		// Define a hashtable that maps name/attributes to column names
		Hashtable<String, String> mapping = new Hashtable<String, String>();

		// Root is a node
		nodeList.add("/");
		// Each entry under /columns/ becomes a record. The root /title is carried into it and
		// onRow groups records by that title.
		nodeList.add("/columns/");

		// Define mapping of node/attribute to column names
		attList.put("/title", "title");
		attList.put("/columns/name", "columnname");
		attList.put("/columns/title", "columntitle");

		// Create a fetcher and it will get the data for us and this class will callback as needed
		try {
			// collectingColumns is still false here, so onRow only collects column records into
			// rowsByTitle.
			fetcher = new ServiceExecutor();

			// Fetch the data
			fetcher.fetch(context, settings, this, nodeList, attList, mapping, "get", true, null);

		} catch (Exception ex) {
			// Send error
			throw ExceptionWrapper.wrapWithInfo(ex,
					new ErrorInfo(ErrorCategory.METADATA, context.getCurrentRow().getValue("message")));
		}

		// Inner iterate the rows for types
		scanColumnTypes();
	}

	/**
	 * Loads forms metadata via /scope. Fields are grouped by form name; only dql mode fields are
	 * kept.
	 */
	private void loadFormsMetadata() throws ServiceException {

		// Load all forms at first
		try {
			// Forms follow the same order as views: list and index first, then fetch the fields.
			tables = catalog.listForms(connection, this.lookupOptions, null);

			// Index the tables
			indexTables();

		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}

		// Create a new hashtable for rows
		rowsByTitle = new Hashtable<String, ArrayList<Row>>();

		// Build a URL - we use /scope?dataSource=...
		String lURL = settings.getSetting("baseURL") + "scope";

		// Add parameters
		UrlBuilder lURLBuilder = new UrlBuilder(lURL);
		lURLBuilder.addParameter("dataSource", settings.getSetting("DatabaseScope"));
		lURL = lURLBuilder.toString();

		// Set url
		settings.setSetting("Url", lURL);

		// Define a list of nodes that will become a record
		ArrayList<String> nodeList = new ArrayList<String>();

		// Define a list of attributes for each node that we will build
		Hashtable<String, String> attList = new Hashtable<String, String>();

		// Define a hashtable that maps name/attributes to column names
		Hashtable<String, String> mapping = new Hashtable<String, String>();

		// Root is a node
		nodeList.add("/forms/");
		// Fields sit under their form mode. onRow drops every record whose mode is not "dql".
		nodeList.add("/forms/formModes");
		nodeList.add("/forms/formModes/fields");

		// Define mapping of node/attribute to column names
		attList.put("/forms/formName", "title");
		attList.put("/forms/formModes/fields/name", "columnname");
		attList.put("/forms/formModes/modeName", "mode");
		attList.put("/forms/formModes/fields/type", "type");
		attList.put("/forms/formModes/fields/format", "format");

		// Create a fetcher and it will get the data for us and this class will callback as needed
		try {
			fetcher = new ServiceExecutor();

			// Fetch the data
			fetcher.fetch(context, settings, this, nodeList, attList, mapping, "get", true, null);

		} catch (Exception ex) {
			// Send error
			throw ExceptionWrapper.wrapWithInfo(ex,
					new ErrorInfo(ErrorCategory.METADATA, context.getCurrentRow().getValue("message")));
		}

		// Infer columns
		emitColumns();
	}

	/**
	 * Emit columns from the rowsByTitle for form - mode combinations
	 */
	private void emitColumns() throws ServiceException {

		boolean lIsArray;

		// Build column name
		for (String lTitle : this.rowsByTitle.keySet()) {

			// If not filtering tables or this name is equal to the name, then check type
			if (!Util.isEmpty(tableFilter) && !Util.isEqual(tableFilter, lTitle)) {
				// The filter is compared with the title used as the rowsByTitle key, before it is
				// mapped to a table name.
				continue;
			}

			// Set the table name
			currentTable = tableNamesByInternal.get(lTitle);

			// Write unid
			writeUnidRow(currentTable);

			// Foreach column
			for (Row column : this.rowsByTitle.get(lTitle)) {

				// aggregation name
				String aggregateColumnName = column.getValue("columnname");

				// Get format
				String lDataType = column.getValue("type");
				String lFormat = column.getValue("format");

				// The flag is shared across the loop, so it is reset for each column.
				lIsArray = false;

				// Array fields are written as string with the array flag, and their format is
				// ignored.
				if (Util.isEqual(lDataType, "Array")) {
					lIsArray = true;
					lDataType = "string";
				} else if (!Util.isEmpty(lFormat)) {
					// For other fields, a non-empty format replaces the reported type. Without a
					// format, the raw type is kept.
					lDataType = mapFormatType(lFormat);
				}

				// Write column
				writeColumnRow(currentTable, aggregateColumnName, aggregateColumnName, lDataType, lIsArray);
			}
		}
	}

	/**
	 * Scans rows from /lists/&#123;viewName&#125; to feed TypeDetector type detection. Scan depth is
	 * configurable via RowScanDepth setting (default 30).
	 */
	private void scanRows(RequestContext node, String viewName) throws ServiceException {

		// Default is a single row
		int chunkSize = 1;

		// If row scanning is on
		if (rowScan) {

			// The default is 30
			chunkSize = Util.toInt(settings.getSetting("RowScanDepth"), 30);
		}

		// Build a URL - we join basename with the view name
		String lScanURL = settings.getSetting("baseURL");
		// The view name is path-encoded because it becomes a URL segment.
		lScanURL += "lists/" + Util.encodePath(viewName);

		// Add parameters
		UrlBuilder lURLBuilder = new UrlBuilder(lScanURL);
		// count limits the rows sampled: 1 without row scan, otherwise RowScanDepth, falling back
		// to 30.
		lURLBuilder.addParameter("count", Util.toText(chunkSize));
		lURLBuilder.addParameter("dataSource", settings.getSetting("DatabaseScope"));
		lScanURL = lURLBuilder.toString();

		// Set url
		settings.setSetting("Url", lScanURL);

		// Define a list of nodes that will become a record
		ArrayList<String> nodeList = new ArrayList<String>();

		// Define a list of attributes for each node that we will build
		Hashtable<String, String> attList = new Hashtable<String, String>();

		// Define a hashtable that maps name/attributes to column names
		Hashtable<String, String> mapping = new Hashtable<String, String>();

		// Root is a node
		nodeList.add("/");

		// Create a fetcher and it will get the data for us and this class will callback as needed
		try {
			fetcher = new ServiceExecutor();

			// Fetch the data
			fetcher.fetch(context, settings, this, nodeList, attList, mapping, "get", false, null);

		} catch (Exception ex) {
			// Send error
			throw ExceptionWrapper.wrapWithInfo(ex,
					new ErrorInfo(ErrorCategory.METADATA, context.getCurrentRow().getValue("message")))
					.setReportable(false);
		}
	}

	/**
	 * Main iterator that loops through views and infers the type for every column. Uses the
	 * TypeDetector class
	 */
	private void scanColumnTypes() throws ServiceException {

		// Toggle flag to enable type detection
		collectingColumns = true;

		// A variable to hold the styped value
		String lTypeValue;
		boolean lIsArray;

		// Build column name
		for (String lTitle : this.rowsByTitle.keySet()) {

			// If not filtering tables or this name is equal to the name, then check type
			if (!Util.isEmpty(tableFilter) && !Util.isEqual(tableFilter, lTitle)) {
				// This uses the same filter rule as emitColumns, so both modes skip the same
				// titles.
				continue;
			}

			// Set the table name
			currentTable = tableNamesByInternal.get(lTitle);

			// Write unid
			writeUnidRow(currentTable);

			// Create a holder for types and titles
			typeInfo = new TypeDetector();

			// List of column names that can be duplicate
			duplicateNames = new ArrayList<String>();

			// Scan for rows including rowscan or not
			scanRows(context, lTitle);

			// Detected types by column
			Hashtable<String, DetectedType> typeHash = typeInfo.getTypes();

			// TypeDetector and duplicateNames are recreated before scanRows because onRow fills
			// them for this view only. Samples are keyed by the internal column name.
			for (Row column : this.rowsByTitle.get(lTitle)) {

				// Set title
				String lColumnName;

				// aggregation name
				String aggregateColumnName;

				// Check if we should use a display name
				if (Util.toBoolean(settings.getSetting("usedisplaynames"), true)) {

					// Check
					lColumnName = !Util.isEmpty(column.getValue("columntitle")) ? column.getValue("columntitle")
							: column.getValue("columnname");

					// Special case
					aggregateColumnName = column.getValue("columnname");

				} else {

					// Easy way is to just use title
					lColumnName = column.getValue("columnname");
					aggregateColumnName = lColumnName;
				}

				// Check for value
				if (typeHash.containsKey(aggregateColumnName)) {
					lTypeValue = typeHash.get(aggregateColumnName).getTypeName();
				} else {
					// A column that no sampled row contained defaults to string.
					lTypeValue = "string";
				}

				lIsArray = false;

				// check to see if this field can be a list
				if (duplicateNames.contains(aggregateColumnName)) {
					// A field seen with more than one value in any sampled row is written as a
					// string array.
					lIsArray = true;
					lTypeValue = "string";
				}

				// Write column
				writeColumnRow(currentTable, lColumnName, aggregateColumnName, lTypeValue, lIsArray);
			}
		}
	}

	/**
	 * Emits a column row
	 */
	private void writeColumnRow(String name, String title, String aggregate, String dataType, boolean isArray)
			throws ServiceException {

		// Write catalog and schema
		context.setColumn("CatalogName", catalog.catalogName());
		context.setColumn("SchemaName", catalog.schemaName());

		// Is this a view
		if (Util.containsName(viewNames, name)) {
			// Only columns of names listed as views get IsReadOnly.
			context.setColumn("IsReadOnly", "true");
		}

		// Write table
		context.setColumn("TableName", formatName(name));

		context.setColumn("ColumnName", formatName(title));
		// The description uses the unformatted table and column names.
		context.setColumn("Description", "The " + title + " of the " + name + " table.");
		context.setColumn("IsKey", "false");
		context.setColumn("other:isarraycolumn", (isArray ? "true" : "false"));

		// other:aggregate is filled only for array columns. other:internalcolumnname always
		// carries the internal name.
		if (isArray) {
			context.setColumn("other:aggregate", aggregate);
		} else {
			context.setColumn("other:aggregate", "");
		}

		if (mode == ReaderMode.Views) {
			// In views mode a detected type is trusted only with row scan on. Form types come from
			// the /scope field type or format.
			context.setColumn("DataTypeName", (rowScan ? dataType : "string"));
		} else {
			context.setColumn("DataTypeName", dataType);
		}

		context.setColumn("other:internalcolumnname", aggregate);
		context.writeRow();
	}

	/**
	 * Add unid
	 */
	private void writeUnidRow(String title) throws ServiceException {

		// Write catalog and schema
		context.setColumn("CatalogName", catalog.catalogName());
		context.setColumn("SchemaName", catalog.schemaName());
		context.setColumn("TableName", formatName(title));

		// Every table gets a leading unid key column: ordinal 1, a string of size 32, internal
		// name @unid.
		context.setColumn("ColumnName", "unid");
		context.setColumn("Description", "The unid of the " + title + " table.");
		context.setColumn("Ordinal", "1");
		context.setColumn("IsKey", "true");

		context.setColumn("DataTypeName", "string");
		context.setColumn("ColumnSize", "32");

		// The column name
		context.setColumn("other:internalcolumnname", "@unid");
		context.writeRow();
	}

	@Override
	public String getCatalogName() {
		// This reader reports no catalog name.
		return null;
	}

	@Override
	public void onRow(RequestContext request) throws ServiceException {

		// get nodes
		Row nodes = request.getCurrentRow();

		if (mode == ReaderMode.Views) {

			// Are we scanning the columns
			if (collectingColumns) {
				// Sampling phase (collectingColumns true): records are only inspected, not stored.
				Enumeration<String> attributes = Util.enumerate(nodes.getNames());

				while (attributes.hasMoreElements()) {
					String name = attributes.nextElement();
					int count = nodes.getValueCount(name);
					// More than one value for a field marks it as a possible array. Each name is
					// recorded once.
					if (count > 1 && !duplicateNames.contains(name)) {
						duplicateNames.add(name);
					}

					// Only the first value of each field is given to the type detector.
					typeInfo.addSample(name, nodes.getValueAt(name, 0));
				}

			} else {

				// clone the row
				Row lClone = request.copyRow();

				// Mark as a clone
				lClone.setCloned(true);

				// Make a merged lClone
				Util.mergeRow(nodes, lClone, false);

				// Set title and the current row
				currentTitle = lClone.getValue("title");

				// Do we have this
				if (rowsByTitle.containsKey(currentTitle)) {
					// Add node to this list
					currentRows.add(lClone);

					// Set the clone list
					rowsByTitle.put(currentTitle, currentRows);

				} else {
					// Records for one title are expected consecutively. An existing title appends
					// to currentRows, which is the list of the last new title.
					currentRows = new ArrayList<Row>();
					currentRows.add(lClone);
					rowsByTitle.put(currentTitle, currentRows);
				}
			}

		} else {

			// must be a dql to emit the columns
			if (!Util.isEqual(nodes.getValue("mode"), "dql")) {
				// Forms keep only fields from the "dql" mode.
				return;
			}

			// clone the row
			Row lClone = request.copyRow();

			// Mark as a clone
			lClone.setCloned(true);

			// Make a merged lClone
			Util.mergeRow(nodes, lClone, false);

			// Set title and the current row
			currentTitle = lClone.getValue("title");

			// Do we have this
			if (rowsByTitle.containsKey(currentTitle)) {
				// Add node to this list
				currentRows.add(lClone);

				// Set the clone list
				rowsByTitle.put(currentTitle, currentRows);

			} else {
				currentRows = new ArrayList<Row>();
				currentRows.add(lClone);
				rowsByTitle.put(currentTitle, currentRows);
			}
		}
	}

	/**
	 * Maps a Domino /scope format value to a SQL data type.
	 */
	private String mapFormatType(String format) {
		// Unlisted formats pass through unchanged as the type name. For example, "int64" becomes
		// "int" and "date" stays "date".
		switch (format) {
		case "names":
		case "binary":
		case "byte":
		case "password":
		case "richtext":
			return "string";
		case "date-time":
			return "datetime";
		case "date":
			return "date";
		case "int32":
		case "int64":
			return "int";
		default:
			return format;
		}
	}
}
