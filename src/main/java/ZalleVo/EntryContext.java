package ZalleVo;

/**
 * A scope and column to match, and the values of one batch.
 */
public class EntryContext {
	private final ScopeKey scope;
	private final String columnName;
	private final Object[] values;

	public EntryContext(ScopeKey scope, String columnName, Object... values) {
		this.scope = scope;
		this.columnName = columnName;
		this.values = values;
	}

	public ScopeKey getScope() {
		return scope;
	}

	public String getColumnName() {
		return columnName;
	}

	public Object[] getValues() {
		return values;
	}
}
