/*
 * Contract for the driver's SQL exceptions: lookups by error source, code or property name,
 * formatted error-record text, a visitor hook, and unwrap, which returns a DriverError.
 */
package cdata.jdbc.domino;

import ZalleVo.DriverError;

public interface IDriverSQLException
{
  public abstract boolean containsErrorSource(String source);
  
  public abstract int getErrorCodeFromSource(String source);
  
  public abstract boolean containsErrorCode(int code);
  
  public abstract String findErrorProperty(String name);
  
  public abstract String formatErrorRecords();
  
  public abstract void visit(Object visitor)
    throws Exception;
  
  public abstract DriverError unwrap();
}
