/*
 * Domino JDBC statement that passes its session and result-set settings to the base statement, but
 * always reports forward-only scrolling.
 */
package cdata.jdbc.domino;

import ZalleVo.BaseStatement;
import ZalleVo.Session;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DominoStatement
  extends BaseStatement
  implements Statement
{
  public DominoStatement(Session session, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    super(session, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
  
  /**
   * Returns TYPE_FORWARD_ONLY whatever resultSetType the constructor was given.
   */
  @Override
  public int getResultSetType()
    throws SQLException
  {
    return ResultSet.TYPE_FORWARD_ONLY;
  }
}
