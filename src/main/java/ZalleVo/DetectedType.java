package ZalleVo;

public class DetectedType {
	private final String typeName;

	DetectedType(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
}
