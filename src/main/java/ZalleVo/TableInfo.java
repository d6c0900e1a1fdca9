package ZalleVo;

import java.util.Hashtable;

/**
 * A table of the catalog: a view or a form, or the source of a bulk statement.
 */
public class TableInfo {
	private final String name;
	private final String type;
	private final Hashtable<String, String> properties = new Hashtable<String, String>();

	// The source table and the document it reads
	TableInfo source;
	TableInfo document;

	public TableInfo(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public TableInfo getSource() {
		return source;
	}

	public TableInfo getDocument() {
		return document;
	}

	public ScopeKey getScopeKey() {
		return ScopeKey.parse(name);
	}
}
