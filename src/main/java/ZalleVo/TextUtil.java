package ZalleVo;

import java.util.regex.Pattern;

public class TextUtil {

	public static boolean isBlank(String text) {
		return text == null || text.isBlank();
	}

	// No empty piece is returned after a trailing separator
	public static String[] split(String text, String separator) {
		return text.split(Pattern.quote(separator));
	}
}
