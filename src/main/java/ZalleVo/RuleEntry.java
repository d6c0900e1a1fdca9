package ZalleVo;

public class RuleEntry {
	public String columnName;

	public RuleEntry(String columnName) {
		this.columnName = columnName;
	}
}
