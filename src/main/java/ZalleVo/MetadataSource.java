package ZalleVo;

public interface MetadataSource {
	void readMetadata(RequestContext context) throws ServiceException;

	String getCatalogName();
}
