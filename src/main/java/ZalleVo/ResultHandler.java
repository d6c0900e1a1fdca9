package ZalleVo;

/**
 * The caller's receiver of event responses.
 */
public interface ResultHandler {
	void onResponse(EventResponse response) throws ServiceException;
}
