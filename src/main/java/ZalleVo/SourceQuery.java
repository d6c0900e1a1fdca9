package ZalleVo;

/**
 * The source rows of an upsert.
 */
public class SourceQuery extends UpsertQuery {

	public SourceQuery(TableInfo table) {
		super(table);
	}
}
