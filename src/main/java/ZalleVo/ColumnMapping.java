package ZalleVo;

import java.util.Hashtable;

/**
 * SQL column name to internal column name.
 */
public class ColumnMapping extends Hashtable<String, String> {
}
