/*
 * Static helpers: null-safe string comparison, lenient parsing with defaults, URL path encoding,
 * case-insensitive name lookup and copying of values between rows.
 */
package ZalleVo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Small helpers for text, numbers and rows.
 */
public class Util {

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static int toInt(String text, int defaultValue) {
		try {
			// Any failure, null text or a non-number alike, returns the default; surrounding
			// spaces are trimmed first.
			return Integer.parseInt(text.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static String toText(int value) {
		return String.valueOf(value);
	}

	public static boolean toBoolean(String text, boolean defaultValue) {
		// Null or empty text gives the default; other text is true only if it reads true ignoring
		// case, so yes gives false.
		return isEmpty(text) ? defaultValue : Boolean.parseBoolean(text.trim());
	}

	// Encodes one URL path segment
	public static String encodePath(String segment) {
		// The + that URLEncoder writes for a space becomes %20, as a path needs, so a b gives
		// a%20b; a literal plus was already encoded as %2B.
		return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
	}

	// Names compare without case
	public static boolean containsName(List<String> names, String name) {
		if (names != null) {
			for (String lName : names) {
				if (lName.equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public static Enumeration<String> enumerate(Collection<String> names) {
		return Collections.enumeration(names);
	}

	// Copies the values of from into to; existing names are kept unless overwrite
	public static void mergeRow(Row from, Row to, boolean overwrite) {
		for (String lName : from.getNames()) {
			if (overwrite || to.getValueCount(lName) == 0) {
				// Each copied value list is a fresh ArrayList, so adding to one row's list leaves
				// the other row's list unchanged.
				to.values.put(lName, new java.util.ArrayList<String>(from.values.get(lName)));
			}
		}
	}
}
