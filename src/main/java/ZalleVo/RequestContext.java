package ZalleVo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One request: its attributes, the current input row and the output rows written.
 */
public class RequestContext {
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private Row currentRow = new Row();
	private Row outputRow = new Row();
	private final ArrayList<Row> rows = new ArrayList<Row>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Row getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(Row row) {
		currentRow = row;
	}

	public Row copyRow() {
		Row lCopy = new Row();
		Util.mergeRow(currentRow, lCopy, true);
		return lCopy;
	}

	public void setColumn(String name, String value) {
		outputRow.set(name, value);
	}

	// Appends the output row
	public void writeRow() {
		rows.add(outputRow);
		outputRow = new Row();
	}

	public ArrayList<Row> getRows() {
		return rows;
	}
}
