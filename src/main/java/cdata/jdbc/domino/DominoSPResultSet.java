/*
 * Domino stored-procedure result set; its result data and session go unchanged to the base result
 * set.
 */
package cdata.jdbc.domino;

import ZalleVo.BaseResultSet;
import ZalleVo.ResultData;
import ZalleVo.Session;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DominoSPResultSet
  extends BaseResultSet
  implements ResultSet
{
  DominoSPResultSet(ResultData resultData, Session session)
    throws SQLException
  {
    super(resultData, session);
  }
}
