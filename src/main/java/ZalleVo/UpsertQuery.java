/*
 * A Query whose column list and batch list can be replaced through setters.
 */
package ZalleVo;

public class UpsertQuery extends Query {

	public UpsertQuery(TableInfo table) {
		super(table);
	}

	public void setColumns(StringList<String> columns) {
		this.columns = columns;
	}

	public void setBatches(StringList<EntryContext> batches) {
		this.batches = batches;
	}
}
