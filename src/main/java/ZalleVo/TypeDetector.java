/*
 * Collects string samples per column, turns each into a bit set of the candidate types it parses
 * as, and ANDs those sets per column, so only types that every sample fits survive. getTypes then
 * picks, per column, the surviving type that comes first in TYPES, or string when none survives.
 */
package ZalleVo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Hashtable;

/**
 * Finds for each column the narrowest type that fits every sample.
 */
public class TypeDetector {

	// Narrowest first
	private static final String[] TYPES = { "int", "double", "boolean", "datetime", "date" };

	// Per column, a bit for each type that every sample so far fits
	private final Hashtable<String, Integer> fits = new Hashtable<String, Integer>();

	public void addSample(String column, String value) {
		// Null samples are skipped, so a column seen only with nulls is absent from getTypes.
		if (value == null) {
			return;
		}
		int lFits = 0;
		for (int i = 0; i < TYPES.length; i++) {
			if (fits(TYPES[i], value.trim())) {
				lFits |= 1 << i;
			}
		}
		// A column's first sample stores its mask and later samples AND into it; 1 (int and
		// double) then 2.5 (double only) leaves only double.
		fits.merge(column, lFits, (a, b) -> a & b);
	}

	private static boolean fits(String type, String value) {
		try {
			switch (type) {
			case "int":
				Long.parseLong(value);
				break;
			case "double":
				Double.parseDouble(value);
				break;
			case "boolean":
				return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
			case "datetime":
				// A date-time with an offset is tried first, then one without; if both fail, the
				// exception reaches the outer catch.
				try {
					OffsetDateTime.parse(value);
				} catch (Exception ex) {
					LocalDateTime.parse(value);
				}
				break;
			default:
				LocalDate.parse(value);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public Hashtable<String, DetectedType> getTypes() {
		Hashtable<String, DetectedType> lTypes = new Hashtable<String, DetectedType>();
		for (String lColumn : fits.keySet()) {
			String lType = "string";
			// Scans from the last type to the first, so the final assignment is the lowest set
			// bit.
			for (int i = TYPES.length - 1; i >= 0; i--) {
				if ((fits.get(lColumn) & 1 << i) != 0) {
					lType = TYPES[i];
				}
			}
			lTypes.put(lColumn, new DetectedType(lType));
		}
		return lTypes;
	}
}
