package ZalleVo;

/**
 * A table reference such as Contacts or [Contacts].
 */
public class ScopeKey {
	private final String name;

	private ScopeKey(String name) {
		this.name = name;
	}

	public static ScopeKey parse(String text) {
		String lName = text.trim();
		if (lName.startsWith("[") && lName.endsWith("]")) {
			lName = lName.substring(1, lName.length() - 1);
		}
		return new ScopeKey(lName);
	}

	public String getName() {
		return name;
	}

	// The statement that selects the unids of this table
	public String toStatement() {
		return "SELECT [unid] FROM " + this;
	}

	@Override
	public String toString() {
		return "[" + name + "]";
	}
}
