/*
 * Tests BulkUpsertOperation with a lambda that records each statement instead of running it.
 * statement builds a BatchQuery on table Contacts with columns FirstName and Age, up to three
 * value rows and the given hints. The tests check the bulk UPSERT text and parameter order, the
 * batch mode chosen in each case, and that a statement without the hint runs one call per batch.
 */
package ZalleVo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class BulkUpsertOperationTest {

	/**
	 * batches must be 0 to 3, the number of rows in lValues.
	 */
	private static BatchQuery statement(int batches, String... hints) {
		TableInfo lTable = new TableInfo("Contacts", "View");
		BatchQuery lStatement = new BatchQuery(lTable);
		lStatement.columns.addAll(Arrays.asList("FirstName", "Age"));
		Object[][] lValues = { { "Ann", 34 }, { "Bob", 41 }, { "Cy", 29 } };
		for (int i = 0; i < batches; i++) {
			lStatement.batches.add(new EntryContext(lTable.getScopeKey(), null, lValues[i]));
		}
		// Hints are keyed by table name.
		lStatement.hints.put("Contacts", new StringList<String>());
		lStatement.hints.get("Contacts").addAll(Arrays.asList(hints));
		return lStatement;
	}

	@Test
	public void upsertsThreeBatchesInOneStatement() throws Exception {
		ArrayList<String> lRun = new ArrayList<String>();
		new BulkUpsertOperation().execute((connection, sql, parameters) -> {
			// Records whether a connection was passed, then the SQL and the flattened parameters.
			lRun.add((connection != null) + " " + sql + " " + Arrays.toString(parameters));
		}, statement(3, "BULK_UPSERT"));
		assertEquals(Arrays.asList("true UPSERT INTO [Contacts] (FirstName, Age) SELECT [source].FirstName, [source].Age "
				+ "FROM (VALUES (?, ?), (?, ?), (?, ?)) AS [source] (FirstName, Age) [Ann, 34, Bob, 41, Cy, 29]"), lRun);
	}

	@Test
	public void batchModeFollowsBatchesHintAndOption() throws Exception {
		BulkUpsertOperation lOperation = new BulkUpsertOperation();
		// Expected modes: one batch with the hint gives 0, three batches with the hint give 1,
		// three without the hint give 2, and an upsert with no batches gives 0.
		Object[][] lCases = { { statement(1, "BULK_UPSERT"), 0 }, { statement(3, "BULK_UPSERT"), 1 }, { statement(3), 2 },
				{ new UpsertQuery(new TableInfo("Contacts", "View")), 0 } };
		for (Object[] lCase : lCases) {
			lOperation.statement = (UpsertQuery) lCase[0];
			lOperation.table = lOperation.statement.table;
			assertEquals(lCase[1], lOperation.getBatchMode(null, (Query) lCase[0]));
		}
		// This sets the option on the last case's statement; the next lines set it on a new
		// three-batch bulk statement, which then expects mode 3.
		lOperation.statement.getSettings().setProperty("BatchOperationMode", "General");
		lOperation.statement = statement(3, "BULK_UPSERT");
		lOperation.statement.getSettings().setProperty("BatchOperationMode", "General");
		assertEquals(3, lOperation.getBatchMode(null, lOperation.statement));

		// One upsert a batch, and nothing for an empty statement
		ArrayList<Object[]> lParameters = new ArrayList<Object[]>();
		lOperation.execute((connection, sql, parameters) -> lParameters.add(parameters), statement(3));
		assertEquals("[Cy, 29]", Arrays.toString(lParameters.get(2)));
		// An empty statement adds no call, so the count stays at 3.
		lOperation.execute((connection, sql, parameters) -> lParameters.add(parameters), statement(0));
		assertEquals(3, lParameters.size());
	}
}
