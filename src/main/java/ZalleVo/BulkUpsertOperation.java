package ZalleVo;

/**
 * Executes bulk upsert operations. Extends AbstractBulkBase with UPSERT-specific overrides.
 */
public class BulkUpsertOperation extends AbstractBulkBase {

	/**
	 * Prepare the query for execution
	 */
	@Override
	public void prepare() throws Exception {

		// Don't execute if empty statement
		if (statement.isEmpty()) {
			// An empty statement returns before a connection is created.
			return;
		}

		// Build Source table name & query
		buildSource();

		// Only if we have a WHERE clause
		if (hasWhereClause()) {

			// Build a qualified column list that can be used when doing a MERGE bulk upsert
			columnList = buildColumnList();
		}

		// Look for a field list if we're using the DYNAMIC batch upsert method
		if (!statement.getSettings().isFixed() && dynamicFields) {
			// The field list is loaded only for non-fixed settings with dynamic fields enabled.
			loadFieldList();
		}

		// Create a unique connection for each bulk operation
		connection = createConnection();
	}

	@Override
	protected int getBatchMode(ExecutionContext context, Query query) throws Exception {

		// Check for bulk
		if (query instanceof BatchQuery) {

			// Check for single
			if (((BatchQuery) query).getBatches().size() <= 1) {
				// Modes: 0 means no batching (not a BatchQuery, or at most one batch), 3 is
				// General, 1 is MERGE bulk upsert and 2 is individual upserts. General is checked
				// first, so it wins over a BULK_UPSERT hint.
				return 0;
			}

			// Set flag
			if (Util.isEqual("General", statement.getOption(ServerOption.BatchOperationMode))) {
				return 3;
			}

			if (this.isBulkUpsertMode())
				return 1;

			// Check if doing individual upserts
			return 2;
		}

		// No
		return 0;
	}

	@Override
	public void afterExecute() throws Exception {
		super.afterExecute();
		// Traces only when tracing is on and the table has a source.
		if (this.tracing && this.table.getSource() != null) {
			this.trace(8, "UPSERT");
		}
	}

	@Override
	protected boolean isBulkUpsertMode() {
		// set indicator if we're doing a MERGE bulk upsert
		return Util.containsName(statement.getHints(this.table.getName()), "BULK_UPSERT")
				// do not use bulk insert merge style even if bulk_upsert is requested
				&& !Util.isEqual("General", statement.getOption(ServerOption.BatchOperationMode));
	}

	@Override
	protected boolean hasSourceDocument() {
		return table != null && table.getSource() != null && table.getSource().getDocument() != null;
	}

	@Override
	protected ScopeKey getSourceFormula() {
		if (table != null && table.getSource() != null && table.getSource().getDocument() != null) {
			return table.getSource().getDocument().getScopeKey();
		}
		return null;
	}

	@Override
	protected String buildUpsertQuery(StringList<EntryContext> batches, FieldDefinition[] targetFields) throws Exception {

		BatchQuery batchUpsertQuery = new BatchQuery(null);
		batchUpsertQuery.setColumns(columnList);
		batchUpsertQuery.setBatches(batches);

		UpsertQuery sourceQuery = new SourceQuery(null);
		// The source query uses the same batches, with the column list converted to source
		// columns.
		sourceQuery.setColumns(QueryUtil.toSourceColumns(columnList));
		sourceQuery.setBatches(batches);
		batchUpsertQuery.setSource(sourceQuery);

		QueryBuilder qb = QueryBuilder.create();
		qb.append(batchUpsertQuery);
		return qb.build();
	}
}
