package ZalleVo;

import java.util.List;

/**
 * Result columns and rows.
 */
public class ResultData {
	private final FieldDefinition[] fields;
	private final List<Object[]> rows;

	public ResultData(FieldDefinition[] fields, List<Object[]> rows) {
		this.fields = fields;
		this.rows = rows;
	}

	public FieldDefinition[] getFields() {
		return fields;
	}

	public List<Object[]> getRows() {
		return rows;
	}
}
