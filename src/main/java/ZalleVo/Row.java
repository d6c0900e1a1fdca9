package ZalleVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Named values; a name may hold several values.
 */
public class Row {
	final LinkedHashMap<String, ArrayList<String>> values = new LinkedHashMap<String, ArrayList<String>>();

	// Set on a copy
	private boolean cloned = false;

	public String getValue(String name) {
		return getValueCount(name) == 0 ? null : values.get(name).get(0);
	}

	public Collection<String> getNames() {
		return values.keySet();
	}

	public int getValueCount(String name) {
		ArrayList<String> lValues = values.get(name);
		return lValues == null ? 0 : lValues.size();
	}

	public String getValueAt(String name, int index) {
		return values.get(name).get(index);
	}

	public void add(String name, String value) {
		values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	public void set(String name, String value) {
		values.remove(name);
		add(name, value);
	}

	public void setCloned(boolean cloned) {
		this.cloned = cloned;
	}

	public boolean isCloned() {
		return cloned;
	}
}
