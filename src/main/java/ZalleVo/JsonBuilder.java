package ZalleVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON document by paths such as /json/unids[0]; /json is the root.
 */
public class JsonBuilder {
	private static final Pattern SEGMENT = Pattern.compile("([^\\[]+)(?:\\[(\\d+)\\])?");
	private final JSONObject root = new JSONObject();
	private boolean autoCreate = false;

	public void setAutoCreate(boolean autoCreate) {
		this.autoCreate = autoCreate;
	}

	public void put(String path, String value, JsonOptions options) throws ServiceException {
		String[] lSegments = path.replaceFirst("^/json/", "").split("/");
		JSONObject lNode = root;
		for (int i = 0; i < lSegments.length; i++) {
			Matcher lMatch = SEGMENT.matcher(lSegments[i]);
			if (!lMatch.matches()) {
				throw new ServiceException("Invalid path: " + path);
			}
			String lName = lMatch.group(1);
			boolean lLast = i == lSegments.length - 1;
			Object lChild = lNode.opt(lName);

			// Missing parts are made only with auto create
			if (lChild == null && (!lLast || lMatch.group(2) != null)) {
				if (!autoCreate) {
					throw new ServiceException("No such element: " + path);
				}
				lChild = lMatch.group(2) != null ? new JSONArray() : new JSONObject();
				lNode.put(lName, lChild);
			}
			if (lMatch.group(2) != null) {
				JSONArray lArray = (JSONArray) lChild;
				int lIndex = Integer.parseInt(lMatch.group(2));
				if (lLast) {
					lArray.put(lIndex, value);
					return;
				}
				if (lArray.optJSONObject(lIndex) == null) {
					lArray.put(lIndex, new JSONObject());
				}
				lNode = lArray.getJSONObject(lIndex);
			} else if (lLast) {
				lNode.put(lName, value);
			} else {
				lNode = (JSONObject) lChild;
			}
		}
	}

	@Override
	public String toString() {
		return root.toString();
	}
}
