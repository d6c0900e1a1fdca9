/*
 * Result-set metadata class for the Domino JDBC driver that adds nothing of its own to the base
 * metadata class.
 */
package cdata.jdbc.domino;

import ZalleVo.BaseResultSetMetaData;
import ZalleVo.ResultSetOptions;
import ZalleVo.Session;
import ZalleVo.FieldDefinition;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DominoResultSetMetaData
  extends BaseResultSetMetaData
  implements ResultSetMetaData
{
  /**
   * Package-private, so only classes in this package can construct it.
   */
  DominoResultSetMetaData(Session session, FieldDefinition[] fieldDefinitions, ResultSetOptions options)
    throws SQLException
  {
    super(session, fieldDefinitions, options);
  }
}
