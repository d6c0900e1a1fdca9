package ZalleVo;

/**
 * Writes the text of an upsert; the batches' values become parameters.
 */
public class QueryBuilder {
	private final StringBuilder text = new StringBuilder();

	public static QueryBuilder create() {
		return new QueryBuilder();
	}

	// The target is the scope of the first batch
	public QueryBuilder append(Query query) {
		String lColumns = String.join(", ", query.columns);
		StringBuilder lValues = new StringBuilder();
		for (EntryContext lBatch : query.batches) {
			lValues.append(lValues.length() == 0 ? "(" : ", (").append("?, ".repeat(lBatch.getValues().length - 1))
					.append("?)");
		}
		text.append("UPSERT INTO ").append(query.batches.get(0).getScope()).append(" (").append(lColumns).append(") ");
		UpsertQuery lSource = query instanceof BatchQuery ? ((BatchQuery) query).source : null;
		if (lSource != null) {
			text.append("SELECT ").append(String.join(", ", lSource.columns)).append(" FROM (VALUES ").append(lValues)
					.append(") AS [source] (").append(lColumns.replaceAll("\\[[^\\]]*\\]\\.", "")).append(")");
		} else {
			text.append("VALUES ").append(lValues);
		}
		return this;
	}

	public String build() {
		return text.toString();
	}
}
