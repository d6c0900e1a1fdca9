package ZalleVo;

/**
 * Base of the metadata readers: takes what one request needs from its context.
 */
public abstract class BaseMetadataReader {
	protected RequestContext context;
	protected Settings settings;
	protected ReaderMode mode;
	protected SchemaCatalog catalog;
	protected DatabaseSession connection;
	protected Object lookupOptions;

	// Only this table, when set
	protected String tableFilter;

	protected void initialize(RequestContext context) {
		this.context = context;
		settings = (Settings) context.getAttribute("settings");
		catalog = (SchemaCatalog) context.getAttribute("schema");
		mode = context.getAttribute("mode") == ReaderMode.Forms ? ReaderMode.Forms : ReaderMode.Views;
		connection = catalog.getSession();
		lookupOptions = context.getAttribute("lookupOptions");
		tableFilter = (String) context.getAttribute("table");
	}

	// The name as written into TableName and ColumnName
	protected String formatName(String name) {
		return name;
	}
}
