package ZalleVo;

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
			switch (getBatchMode(context, statement)) {
			case 1:
				run(context, buildUpsertQuery(statement.batches, fields), statement.batches);
				break;
			case 2:
				for (EntryContext lBatch : statement.batches) {
					run(context, buildUpsertQuery(single(lBatch), fields), single(lBatch));
				}
				break;
			default:
				for (EntryContext lBatch : statement.batches) {
					UpsertQuery lQuery = new UpsertQuery(table);
					lQuery.setColumns(columnList);
					lQuery.setBatches(single(lBatch));
					run(context, QueryBuilder.create().append(lQuery).build(), single(lBatch));
				}
			}
		} finally {
			afterExecute();
		}
	}

	private static StringList<EntryContext> single(EntryContext batch) {
		StringList<EntryContext> lBatches = new StringList<EntryContext>();
		lBatches.add(batch);
		return lBatches;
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
			fields[i] = new FieldDefinition(columnList.get(i), 12, 0);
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
