package ZalleVo;

/**
 * A filter of column = value pairs.
 */
public class ColumnReference extends Row implements DataSource {

	public ColumnReference(String column, String value) {
		add(column, value);
	}

	@Override
	public ColumnMetadata getMetadata() {
		return new ColumnMetadata();
	}
}
