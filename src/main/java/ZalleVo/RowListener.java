package ZalleVo;

public interface RowListener {
	void onRow(RequestContext context) throws ServiceException;
}
