package ZalleVo;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;

import org.h2.tools.SimpleResultSet;

/**
 * Column count, names, SQL types, type names and sizes of result columns.
 */
public class BaseResultSetMetaData extends SimpleResultSet implements ResultSetMetaData {
	private final FieldDefinition[] fields;

	protected BaseResultSetMetaData(Session session, FieldDefinition[] fields, ResultSetOptions options) {
		this.fields = fields;
		addColumns(this, fields);
	}

	// Adds the fields as columns with their JDBC type names
	static void addColumns(SimpleResultSet target, FieldDefinition[] fields) {
		for (FieldDefinition lField : fields) {
			target.addColumn(lField.getName(), lField.getSqlType(), JDBCType.valueOf(lField.getSqlType()).getName(),
					lField.getSize(), 0);
		}
	}

	@Override
	public int getColumnDisplaySize(int column) {
		return fields[column - 1].getSize();
	}
}
