package ZalleVo;

/**
 * Turns any error into a ServiceException.
 */
public class ExceptionWrapper {

	public static ServiceException wrap(Throwable ex) {
		// An existing ServiceException is returned as it is
		if (ex instanceof ServiceException) {
			return (ServiceException) ex;
		}
		return new ServiceException(ex.getMessage(), ex);
	}

	public static ServiceException wrapWithInfo(Throwable ex, ErrorInfo info) {
		// The info's message wins when there is one
		String lMessage = Util.isEmpty(info.message) ? ex.getMessage() : info.message;
		return new ServiceException(info.category + ": " + lMessage, ex);
	}
}
