/*
 * Runs DeleteOperation against a test server whose crm data starts with documents A1, B2, C3 and
 * M1, then checks which unids remain. The request reaches the operation as the context attribute
 * query.
 */
package ZalleVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;

import org.junit.Test;

public class DeleteOperationTest extends StandInTest {

	/**
	 * Runs the operation with no source response and returns the context, so tests can read its
	 * output rows.
	 */
	private RequestContext delete(QueryRequest query) throws ServiceException {
		RequestContext lContext = newContext();
		lContext.setAttribute("query", query);
		new DeleteOperation().execute(new ServiceRequest(lContext, null));
		return lContext;
	}

	private String unidsLeft() {
		ArrayList<String> lUnids = new ArrayList<String>();
		// Lists the @unid of each document still in crm, in stored order.
		server.documents("crm").forEach(lDocument -> lUnids.add(((org.json.JSONObject) lDocument).getString("@unid")));
		return String.join(",", lUnids);
	}

	@Test
	public void deletesOneDocumentByUnid() throws Exception {
		RequestContext lContext = delete(new QueryRequest("Contacts", new ColumnReference("unid", "B2"), null));
		assertEquals(1, lContext.getRows().size());
		// The single output row reports the count in @affectedrows.
		assertEquals("1", lContext.getRows().get(0).getValue("@affectedrows"));
		assertEquals("A1,C3,M1", unidsLeft());
	}

	@Test
	public void deletesTheDocumentsASubquerySelects() throws Exception {
		// The subquery selects the unid of every Contacts document, so only M1 remains.
		delete(new QueryRequest("Contacts", null, new QueryRequest("[Contacts]", null, null, "unid")));
		assertEquals("M1", unidsLeft());
		// The subquery's result stays in the session: one unid column and three rows, the third
		// being C3.
		ResultData lResults = schema.getSession().getResults();
		assertEquals("unid", lResults.getFields()[0].getName());
		assertEquals(3, lResults.getRows().size());
		assertEquals("C3", lResults.getRows().get(2)[0]);
	}

	@Test
	public void rejectsWhatItCannotDelete() {
		// Each case pairs a request with its expected message: a filter on another column, a
		// formula instead of a column reference, an unknown unid, a subquery with an extra column
		// or without unid, and an unknown view.
		Object[][] lCases = { { new QueryRequest("Contacts", new ColumnReference("FirstName", "Ann"), null), "Column unid is required to delete." },
				{ new QueryRequest("Contacts", new FormulaColumn("unid", "A1"), null), "Only Column unid should be specified." },
				{ new QueryRequest("Contacts", new ColumnReference("unid", "ZZ"), null), "Document ZZ not found" },
				{ new QueryRequest("Contacts", null, new QueryRequest("Contacts", null, null, "unid", "Age")), "Only Column unid should be specified." },
				{ new QueryRequest("Contacts", null, new QueryRequest("Contacts", null, null, "Age")), "Column unid is required to delete." },
				{ new QueryRequest("Contacts", null, new QueryRequest("Nothing", null, null, "unid")), "View Nothing not found" } };
		for (Object[] lCase : lCases) {
			assertEquals(lCase[1], assertThrows(ServiceException.class, () -> delete((QueryRequest) lCase[0])).getMessage());
		}
		// None of the rejected requests deleted anything.
		assertEquals("A1,B2,C3,M1", unidsLeft());
	}
}
