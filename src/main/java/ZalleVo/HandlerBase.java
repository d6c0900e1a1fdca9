package ZalleVo;

public interface HandlerBase {
	void processResponse(ServiceRequest request) throws ServiceException;
}
