package ZalleVo;

/**
 * Base class for handling response data
 */
public class ResponseAdapter implements EventHandler {

	/**
	 * The response target
	 */
	private ResultHandler target = null;

	/**
	 * Create a new instance of ResponseAdapter and specify the target response to stamp
	 */
	public ResponseAdapter(ResultHandler target) {
		this.target = target;
	}

	/**
	 * Raised when the event is done
	 */
	@Override
	public void handleEvent(EventSource source, EventData data) throws ServiceException {

		// With no target the event is dropped. Otherwise the response is always passed on marked
		// finished.
		if (this.target != null) {

			// Create a new EventResponse
			EventResponse response = new EventResponse(data);

			// If we have the response, set to finished
			response.setFinished(true);
			target.onResponse(response);
		}
	}
}
