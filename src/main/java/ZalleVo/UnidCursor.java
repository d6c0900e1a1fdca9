/*
 * Iterates ResultData rows by a position that starts before the first row; next advances it, and
 * getString reads one cell as text, with null staying null.
 */
package ZalleVo;

import java.util.List;

/**
 * Reads result rows forward; columns count from 0.
 */
public class UnidCursor extends ResultData {
	private int position = -1;

	public UnidCursor(FieldDefinition[] fields, List<Object[]> rows) {
		super(fields, rows);
	}

	public boolean next() {
		return ++position < getRows().size();
	}

	public String getString(int column) {
		Object lValue = getRows().get(position)[column];
		return lValue == null ? null : lValue.toString();
	}
}
