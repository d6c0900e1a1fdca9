package ZalleVo;

/**
 * Values by internal column name.
 */
public class ValueHolder extends Row {

	// The first value held
	public String getValue() {
		return getNames().isEmpty() ? null : getValue(getNames().iterator().next());
	}
}
