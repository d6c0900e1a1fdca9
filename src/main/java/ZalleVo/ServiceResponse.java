package ZalleVo;

/**
 * A response record; it is read-only until made editable.
 */
public class ServiceResponse extends Row {
	private boolean editable = false;

	public String get(String name) {
		return getValue(name);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void set(String name, String value) {
		if (!editable) {
			throw new IllegalStateException("The response is read-only.");
		}
		super.set(name, value);
	}
}
