package ZalleVo;

import java.util.Hashtable;

/**
 * A statement on a table, with its settings, hints and where clause.
 */
public class Query {
	final TableInfo table;
	final Settings settings = new Settings();
	final Hashtable<String, StringList<String>> hints = new Hashtable<String, StringList<String>>();
	String where;
	StringList<String> columns = new StringList<String>();
	StringList<EntryContext> batches = new StringList<EntryContext>();

	public Query(TableInfo table) {
		this.table = table;
	}

	public boolean isEmpty() {
		return batches.isEmpty();
	}

	public Settings getSettings() {
		return settings;
	}

	public String getOption(ServerOption option) {
		return settings.getProperty(option.name());
	}

	public StringList<String> getHints(String table) {
		return hints.get(table);
	}
}
