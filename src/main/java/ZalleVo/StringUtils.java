/*
 * Thin wrappers that delegate to Util; equalsIgnoreCase adds null handling, so two nulls are equal
 * and null against text is not.
 */
package ZalleVo;

/**
 * Text helpers of the operations.
 */
public class StringUtils {

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isEmpty(String text) {
		return Util.isEmpty(text);
	}

	public static String urlEncode(String text) {
		return Util.encodePath(text);
	}

	public static void copyResponse(ServiceResponse from, ServiceResponse to, boolean overwrite) {
		Util.mergeRow(from, to, overwrite);
	}
}
