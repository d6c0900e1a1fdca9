/*
 * An unchecked error carrying a numeric code, plus describe, which formats any exception as its
 * simple class name, a colon and its message.
 */
package ZalleVo;

/**
 * A transfer error with its code.
 */
public class TransferException extends RuntimeException {
	private final int code;

	public TransferException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static String describe(Exception ex) {
		return ex.getClass().getSimpleName() + ": " + ex.getMessage();
	}
}
