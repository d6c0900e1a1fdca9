package ZalleVo;

/**
 * A query on one table: its columns, its filter, or a subquery that selects its rows.
 */
public class QueryRequest {
	private final String name;
	private final StringList<String> columns = new StringList<String>();
	private final ColumnReference expression;
	private final QueryRequest subquery;

	public QueryRequest(String name, ColumnReference expression, QueryRequest subquery, String... columns) {
		this.name = name;
		this.expression = expression;
		this.subquery = subquery;
		this.columns.addAll(java.util.Arrays.asList(columns));
	}

	// The query is its own table and filter
	public QueryRequest getTable() {
		return this;
	}

	public QueryRequest getFilter() {
		return this;
	}

	public String getName() {
		return name;
	}

	public QueryRequest getSubquery() {
		return subquery;
	}

	public StringList<String> getColumns() {
		return columns;
	}

	public ColumnReference getExpression() {
		return expression;
	}
}
