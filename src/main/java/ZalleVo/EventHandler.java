package ZalleVo;

public interface EventHandler {
	void handleEvent(EventSource source, EventData data) throws ServiceException;
}
