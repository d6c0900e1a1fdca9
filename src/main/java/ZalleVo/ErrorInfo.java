package ZalleVo;

/**
 * Category and message added to a wrapped error.
 */
public class ErrorInfo {
	final ErrorCategory category;
	final String message;

	public ErrorInfo(ErrorCategory category, String message) {
		this.category = category;
		this.message = message;
	}
}
