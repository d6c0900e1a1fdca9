package ZalleVo;

import java.sql.ResultSetMetaData;

import org.h2.tools.SimpleResultSet;

/**
 * Column count, names, SQL types, type names and sizes of result columns.
 */
public class BaseResultSetMetaData extends SimpleResultSet implements ResultSetMetaData {
	private final FieldDefinition[] fields;

	protected BaseResultSetMetaData(Session session, FieldDefinition[] fields, ResultSetOptions options) {
		this.fields = fields;
		for (FieldDefinition lField : fields) {
			addColumn(lField.getName(), lField.getSqlType(), lField.getSize(), 0);
		}
	}

	@Override
	public int getColumnDisplaySize(int column) {
		return fields[column - 1].getSize();
	}
}
