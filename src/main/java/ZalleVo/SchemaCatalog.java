package ZalleVo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The views and forms of the data source, read from the REST API.
 */
public class SchemaCatalog {
	private final DatabaseSession session;

	public SchemaCatalog(DatabaseSession session) {
		this.session = session;
	}

	public String catalogName() {
		return session.settings.getSetting("DatabaseScope");
	}

	public String schemaName() {
		return "Default";
	}

	public DatabaseSession getSession() {
		return session;
	}

	public TableInfo[] listViews(DatabaseSession connection, Object lookupOptions, Object filter) throws ServiceException {
		UrlBuilder lURL = new UrlBuilder(connection.settings.getSetting("baseURL") + "lists");
		lURL.addParameter("type", "views");
		return list(connection, lURL, "/", "View");
	}

	public TableInfo[] listForms(DatabaseSession connection, Object lookupOptions, Object filter) throws ServiceException {
		return list(connection, new UrlBuilder(connection.settings.getSetting("baseURL") + "scope"), "/forms/", "Form");
	}

	// Each record's title names a table
	private TableInfo[] list(DatabaseSession connection, UrlBuilder url, String node, String type) throws ServiceException {
		Hashtable<String, String> lAttList = new Hashtable<String, String>();
		lAttList.put(node + (type.equals("View") ? "title" : "formName"), "title");
		ArrayList<TableInfo> lTables = new ArrayList<TableInfo>();
		connection.fetch(url, node, lAttList, lContext -> {
			String lTitle = lContext.getCurrentRow().getValue("title");
			TableInfo lTable = new TableInfo(lTitle, type);
			lTable.setProperty("other:internaltablename", lTitle);
			lTables.add(lTable);
		});
		return lTables.toArray(new TableInfo[0]);
	}
}
