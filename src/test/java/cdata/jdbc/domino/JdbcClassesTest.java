/*
 * Tests the Domino JDBC classes. One test runs a statement against RestStandIn loaded from
 * stubs/data.json. Another reads a stored-procedure result set built over two fixed rows. The last
 * checks the metadata reported for two field definitions.
 */
package cdata.jdbc.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

import ZalleVo.BaseResultSetMetaData;
import ZalleVo.FieldDefinition;
import ZalleVo.ResultData;
import ZalleVo.Session;
import ZalleVo.Settings;
import standin.RestStandIn;

public class JdbcClassesTest {
	/**
	 * Name is VARCHAR with size 32, and Age is INTEGER with size 10. The metadata test reads these
	 * values back.
	 */
	private static final FieldDefinition[] FIELDS = { new FieldDefinition("Name", Types.VARCHAR, 32),
			new FieldDefinition("Age", Types.INTEGER, 10) };

	@Test
	public void statementQueriesAViewForwardOnly() throws Exception {
		// Port 0 gives a free port, and the finally block stops the server even when an assertion
		// fails.
		RestStandIn lServer = new RestStandIn(0, Path.of("stubs/data.json"));
		try {
			Settings lSettings = new Settings();
			lSettings.setSetting("baseURL", "http://localhost:" + lServer.getPort() + "/api/v1/");
			lSettings.setSetting("DatabaseScope", "crm");
			// The statement is asked for a scroll-sensitive type but is expected to report
			// forward-only, while the requested concurrency and holdability are kept.
			DominoStatement lStatement = new DominoStatement(new Session(lSettings), ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
			assertEquals(ResultSet.TYPE_FORWARD_ONLY, lStatement.getResultSetType());
			assertEquals(ResultSet.CONCUR_READ_ONLY, lStatement.getResultSetConcurrency());
			assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, lStatement.getResultSetHoldability());

			// The Contacts view of the crm data is expected to give three rows in order. They are
			// read once by column index and once by column name.
			ResultSet lRows = lStatement.executeQuery("SELECT [unid], [FirstName] FROM [Contacts]");
			assertSame(lRows, lStatement.getResultSet());
			assertEquals(ResultSet.TYPE_FORWARD_ONLY, lRows.getType());
			String lRead = "";
			while (lRows.next()) {
				lRead += lRows.getString(1) + "=" + lRows.getString("FirstName") + " ";
			}
			assertEquals("A1=Ann B2=Bob C3=Cy ", lRead);
			// Updates are not supported, so executeUpdate throws SQLFeatureNotSupportedException.
			assertThrows(SQLFeatureNotSupportedException.class, () -> lStatement.executeUpdate("DELETE FROM [Contacts]"));
		} finally {
			lServer.stop();
		}
	}

	@Test
	public void storedProcedureResultSetReadsEachRowForward() throws Exception {
		ResultSet lRows = new DominoSPResultSet(
				new ResultData(FIELDS, Arrays.asList(new Object[] { "Ann", 34 }, new Object[] { "Bob", 41 })), null);
		// Rows come back in list order, and the third call to next returns false.
		assertTrue(lRows.next());
		assertEquals("Ann", lRows.getString(1));
		assertEquals(34, lRows.getInt("Age"));
		assertTrue(lRows.next());
		assertEquals("Bob", lRows.getString("Name"));
		assertFalse(lRows.next());
		assertTrue(lRows.getMetaData() instanceof BaseResultSetMetaData);
	}

	@Test
	public void metaDataDescribesTheFields() throws Exception {
		// Column indexes start at 1 as in JDBC, so column 2 is Age. Column 1 reports the type name
		// VARCHAR and the defined display size of 32.
		ResultSetMetaData lMetaData = new DominoResultSetMetaData(null, FIELDS, null);
		assertEquals(2, lMetaData.getColumnCount());
		assertEquals("Age", lMetaData.getColumnName(2));
		assertEquals(Types.INTEGER, lMetaData.getColumnType(2));
		assertEquals("VARCHAR", lMetaData.getColumnTypeName(1));
		assertEquals(32, lMetaData.getColumnDisplaySize(1));
	}
}
