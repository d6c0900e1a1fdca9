package ZalleVo;

import java.util.Properties;

/**
 * Connection settings; getSetting and getProperty are the same lookup.
 */
public class Settings extends Properties {

	public String getSetting(String name) {
		return getProperty(name);
	}

	public void setSetting(String name, String value) {
		setProperty(name, value);
	}

	// A fixed schema needs no dynamic field list
	public boolean isFixed() {
		return Util.toBoolean(getProperty("fixed"), true);
	}
}
