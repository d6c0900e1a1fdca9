package ZalleVo;

public interface DataSource {
	ColumnMetadata getMetadata();
}
