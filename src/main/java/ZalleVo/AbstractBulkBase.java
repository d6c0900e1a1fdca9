package ZalleVo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Runs a bulk statement: prepare, pick the batch mode, send the statements, then clean up.
 */
public abstract class AbstractBulkBase {
	protected UpsertQuery statement;
	protected TableInfo table;
	protected StringList<String> columnList;
	protected boolean dynamicFields = false;
	protected DatabaseSession connection;
	protected boolean tracing = false;
	protected FieldDefinition[] fields;

	public abstract void prepare() throws Exception;

	protected abstract int getBatchMode(ExecutionContext context, Query query) throws Exception;

	protected abstract boolean isBulkUpsertMode();

	protected abstract boolean hasSourceDocument();

	protected abstract ScopeKey getSourceFormula();

	protected abstract String buildUpsertQuery(StringList<EntryContext> batches, FieldDefinition[] targetFields)
			throws Exception;

	public void execute(ExecutionContext context, UpsertQuery statement) throws Exception {
		this.statement = statement;
		table = statement.table;
		columnList = statement.columns;
		prepare();

		// An empty statement does nothing
		if (statement.isEmpty()) {
			return;
		}
		try {
			int lMode = getBatchMode(context, statement);
			if (lMode == 1) {
				run(context, buildUpsertQuery(statement.batches, fields), statement.batches);
				return;
			}

			// Mode 2 upserts each batch, modes 0 and 3 send the batches as they come
			for (EntryContext lBatch : statement.batches) {
				StringList<EntryContext> lBatches = new StringList<EntryContext>();
				lBatches.add(lBatch);
				UpsertQuery lQuery = new UpsertQuery(table);
				lQuery.setColumns(columnList);
				lQuery.setBatches(lBatches);
				run(context, lMode == 2 ? buildUpsertQuery(lBatches, fields) : QueryBuilder.create().append(lQuery).build(),
						lBatches);
			}
		} finally {
			afterExecute();
		}
	}

	// Sends the statement with every batch's values as parameters
	private void run(ExecutionContext context, String sql, StringList<EntryContext> batches) throws Exception {
		ArrayList<Object> lParameters = new ArrayList<Object>();
		for (EntryContext lBatch : batches) {
			lParameters.addAll(Arrays.asList(lBatch.getValues()));
		}
		trace(4, sql);
		context.execute(connection, sql, lParameters.toArray());
	}

	// The source rows of the table
	protected void buildSource() {
		table.source = new TableInfo(table.getName() + "#source", "Source");
		table.source.document = table;
	}

	protected boolean hasWhereClause() {
		return !Util.isEmpty(statement.where);
	}

	// Columns qualified by the table
	protected StringList<String> buildColumnList() {
		StringList<String> lColumns = new StringList<String>();
		for (String lColumn : statement.columns) {
			lColumns.add(table.getScopeKey() + "." + lColumn);
		}
		return lColumns;
	}

	protected void loadFieldList() {
		fields = new FieldDefinition[columnList.size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new FieldDefinition(columnList.get(i), Types.VARCHAR, 0);
		}
	}

	protected DatabaseSession createConnection() {
		return new DatabaseSession(statement.getSettings());
	}

	protected void trace(int level, String text) {
		if (tracing) {
			Logger.getLogger("ZalleVo").info("[" + level + "] " + text);
		}
	}

	// Closes what prepare opened
	public void afterExecute() throws Exception {
		connection = null;
	}
}
