package ZalleVo;

/**
 * The engine's checked error; it is also the driver's own error.
 */
public class ServiceException extends Exception implements DriverError {

	// Whether the error is reported to the user
	private boolean reportable = true;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException setReportable(boolean reportable) {
		this.reportable = reportable;
		return this;
	}

	public boolean isReportable() {
		return reportable;
	}
}
