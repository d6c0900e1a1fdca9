/*
 * Exercises DominoMetadataReader.readMetadata through a test context. read sets the mode and the
 * optional table attributes, then renders each output row as Table.Column:type with the :array and
 * :ro flags, followed by = and the internal column name. The tests cover views with and without
 * row scanning, form fields, table names changed by an overridden formatName, an unknown data
 * source, and TypeDetector on its own.
 */
package ZalleVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

public class DominoMetadataReaderTest extends StandInTest {

	private String read(ReaderMode mode, String table) throws ServiceException {
		RequestContext lContext = newContext();
		lContext.setAttribute("mode", mode);
		if (table != null) {
			lContext.setAttribute("table", table);
		}
		new DominoMetadataReader().readMetadata(lContext);
		ArrayList<String> lColumns = new ArrayList<String>();
		for (Row lRow : lContext.getRows()) {
			// A column counts as an array only when other:isarraycolumn is exactly true, and as
			// read-only whenever IsReadOnly has any value.
			lColumns.add(lRow.getValue("TableName") + "." + lRow.getValue("ColumnName") + ":" + lRow.getValue("DataTypeName")
					+ (Util.isEqual(lRow.getValue("other:isarraycolumn"), "true") ? ":array" : "")
					+ (lRow.getValue("IsReadOnly") != null ? ":ro" : "") + "=" + lRow.getValue("other:internalcolumnname"));
		}
		return String.join(", ", lColumns);
	}

	@Test
	public void viewsAreReadWithSampledTypes() throws Exception {
		// One sampled entry and no row scan: every column is a string
		String lAll = read(ReaderMode.Views, null);
		assertTrue(lAll, lAll.contains("Contacts.unid:string=@unid, Contacts.First Name:string:ro=FirstName, "
				+ "Contacts.Age:string:ro=Age, Contacts.Born:string:ro=Born, Contacts.Tags:string:array:ro=Tags"));
		assertTrue(lAll, lAll.contains("Memos.unid:string=@unid, Memos.Subject:string:ro=Subject"));

		// With RowScan, types come from scanned rows, and Age and Born move off string to double
		// and datetime.
		settings.setSetting("TypeDetectionScheme", "RowScan");
		assertEquals("Contacts.unid:string=@unid, Contacts.First Name:string:ro=FirstName, Contacts.Age:double:ro=Age, "
				+ "Contacts.Born:datetime:ro=Born, Contacts.Tags:string:array:ro=Tags", read(ReaderMode.Views, "Contacts"));
		// With a scan depth of 2, Age is reported as int.
		settings.setSetting("RowScanDepth", "2");
		// Without display names, ColumnName becomes the internal name FirstName.
		settings.setSetting("usedisplaynames", "false");
		assertTrue(read(ReaderMode.Views, "Contacts").contains("Contacts.FirstName:string:ro=FirstName, Contacts.Age:int:ro=Age"));
	}

	@Test
	public void formsKeepDqlFieldsWithMappedFormats() throws Exception {
		// Each form field has its own type, the fields carry no read-only flag, and Tags is still
		// an array.
		assertEquals("Contact.unid:string=@unid, Contact.FirstName:string=FirstName, Contact.Born:datetime=Born, "
				+ "Contact.Age:int=Age, Contact.Tags:string:array=Tags, Contact.Notes:string=Notes",
				read(ReaderMode.Forms, null));
	}

	@Test
	public void everyRowOfATableCarriesTheFormattedTableName() throws Exception {
		RequestContext lContext = newContext();
		lContext.setAttribute("table", "Memos");
		// The override upper-cases names, so every row's TableName must read MEMOS.
		new DominoMetadataReader() {
			@Override
			protected String formatName(String name) {
				return name.toUpperCase();
			}
		}.readMetadata(lContext);
		for (Row lRow : lContext.getRows()) {
			assertEquals("MEMOS", lRow.getValue("TableName"));
		}
	}

	@Test
	public void unknownDataSourceCarriesTheServerMessage() {
		// An unknown DatabaseScope makes readMetadata throw with the server's message.
		settings.setSetting("DatabaseScope", "nope");
		ServiceException lError = assertThrows(ServiceException.class, () -> read(ReaderMode.Views, null));
		assertEquals("Data source nope not found", lError.getMessage());
	}

	@Test
	public void typeDetectorKeepsTheNarrowestTypeThatFitsEverySample() {
		TypeDetector lDetector = new TypeDetector();
		// Per column: i holds two integers, d an integer and a decimal, b booleans in mixed case,
		// t date-times with and without offset, a a plain date, s a date then text, n a null then
		// 7.
		String[][] lSamples = { { "i", "1" }, { "i", "-20" }, { "d", "1" }, { "d", "2.5" }, { "b", "true" },
				{ "b", "FALSE" }, { "t", "2024-01-02T03:04:05Z" }, { "t", "2024-01-02T03:04:05" }, { "a", "2024-01-02" },
				{ "s", "2024-01-02" }, { "s", "x" }, { "n", null }, { "n", "7" } };
		for (String[] lSample : lSamples) {
			lDetector.addSample(lSample[0], lSample[1]);
		}
		Hashtable<String, DetectedType> lTypes = lDetector.getTypes();
		String lFound = "";
		for (String lColumn : new String[] { "i", "d", "b", "t", "a", "s", "n" }) {
			lFound += lColumn + "=" + lTypes.get(lColumn).getTypeName() + " ";
		}
		// The null is skipped, so n is typed by 7 alone, which fits int and double; int comes
		// first. For s, x fits nothing, which leaves string.
		assertEquals("i=int d=double b=boolean t=datetime a=date s=string n=int ", lFound);
	}
}
