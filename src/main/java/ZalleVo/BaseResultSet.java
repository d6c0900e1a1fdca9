package ZalleVo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

/**
 * A forward-only result set over the rows of a ResultData.
 */
public class BaseResultSet extends SimpleResultSet implements ResultSet {
	private final ResultData data;
	private final Session session;

	protected BaseResultSet(ResultData data, Session session) throws SQLException {
		this.data = data;
		this.session = session;
		BaseResultSetMetaData.addColumns(this, data.getFields());
		for (Object[] lRow : data.getRows()) {
			addRow(lRow);
		}
	}

	@Override
	public ResultSetMetaData getMetaData() {
		return new BaseResultSetMetaData(session, data.getFields(), null);
	}

	@Override
	public int getType() {
		return ResultSet.TYPE_FORWARD_ONLY;
	}
}
