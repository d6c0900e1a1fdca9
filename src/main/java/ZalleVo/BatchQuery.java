package ZalleVo;

/**
 * An upsert of several batches, reading from a source query.
 */
public class BatchQuery extends UpsertQuery {
	UpsertQuery source;

	public BatchQuery(TableInfo table) {
		super(table);
	}

	public StringList<EntryContext> getBatches() {
		return batches;
	}

	public void setSource(UpsertQuery source) {
		this.source = source;
	}
}
