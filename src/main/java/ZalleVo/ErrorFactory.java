package ZalleVo;

import java.text.MessageFormat;

/**
 * Creates the errors of an operation; {0} in a pattern is the action.
 */
public class ErrorFactory {

	public static ServiceException createException(String message, String action) {
		return new ServiceException(message);
	}

	public static ServiceException createFormattedException(String pattern, String action) {
		return new ServiceException(MessageFormat.format(pattern, action));
	}
}
