package ZalleVo;

import java.math.BigDecimal;

public class DecimalUtil {

	public static BigDecimal parse(String text, BigDecimal fallback) {
		try {
			return new BigDecimal(text.trim());
		} catch (Exception ex) {
			return fallback;
		}
	}

	// Plain text without trailing zeros: 5 gives "5"
	public static String format(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}
}
