package ZalleVo;

public class QueryUtil {

	// The same columns, read from the source
	public static StringList<String> toSourceColumns(StringList<String> columns) {
		StringList<String> lSource = new StringList<String>();
		for (String lColumn : columns) {
			lSource.add("[source]." + lColumn.substring(lColumn.lastIndexOf('.') + 1));
		}
		return lSource;
	}
}
