/*
 * Sends one HTTP request to the Url setting and parses the JSON answer. walk flattens the answer
 * into ServiceResponse records, which fetch hands one at a time to a RowListener and invoke hands
 * to a RequestHandler. request does the I/O. It then descends the answer along the deepest path of
 * the node list, so each record holds the scalar values of its own object plus those of every
 * enclosing object. An error status instead puts the flattened error body into the context's
 * current row and throws a ServiceException.
 */
package ZalleVo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends a request to the setting Url and reads the JSON answer as records.
 */
public class ServiceExecutor {

	/**
	 * Sets each record as the context's current row before calling onRow, so the listener reads
	 * the record through the context.
	 */
	public void fetch(RequestContext context, Settings settings, RowListener listener, List<String> nodeList,
			Hashtable<String, String> attList, Hashtable<String, String> mapping, String method, boolean paged,
			Object options) throws ServiceException {
		for (ServiceResponse lRecord : request(context, settings, nodeList, attList, method)) {
			context.setCurrentRow(lRecord);
			listener.onRow(context);
		}
	}

	/**
	 * Walks with an empty attribute table, so every scalar key of each object keeps its JSON name;
	 * each record is wrapped in a new ServiceRequest for the handler.
	 */
	public void invoke(RequestContext context, Settings settings, RequestHandler handler, List<String> resourceParams,
			Hashtable<String, String> matrixParams, Hashtable<String, String> queryParams, String action, boolean paged,
			Object options) throws ServiceException {
		for (ServiceResponse lRecord : request(context, settings, resourceParams, new Hashtable<String, String>(), action)) {
			handler.processResponse(new ServiceRequest(context, lRecord));
		}
	}

	private List<ServiceResponse> request(RequestContext context, Settings settings, List<String> nodeList,
			Hashtable<String, String> attList, String method) throws ServiceException {
		Object lAnswer;
		int lStatus;
		// Any failure while connecting, writing or reading is passed through ExceptionWrapper.wrap
		// and rethrown, so the status is inspected only after the body was read.
		try {
			HttpURLConnection lConnection = (HttpURLConnection) new URL(settings.getSetting("Url")).openConnection();
			lConnection.setRequestMethod(method.toUpperCase());
			lConnection.setRequestProperty("Accept", "application/json");

			// A post carries the setting postdata
			if (method.equalsIgnoreCase("post")) {
				lConnection.setDoOutput(true);
				lConnection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream lOut = lConnection.getOutputStream()) {
					lOut.write(settings.getSetting("postdata").getBytes(StandardCharsets.UTF_8));
				}
			}
			lStatus = lConnection.getResponseCode();
			try (InputStream lIn = lStatus >= 400 ? lConnection.getErrorStream() : lConnection.getInputStream()) {
				// An error status reads the error stream, which may be null; a missing or blank
				// body becomes an empty JSONObject.
				String lBody = lIn == null ? "" : new String(lIn.readAllBytes(), StandardCharsets.UTF_8);
				lAnswer = lBody.isBlank() ? new JSONObject() : new JSONTokener(lBody).nextValue();
			}
		} catch (Exception ex) {
			throw ExceptionWrapper.wrap(ex);
		}

		// An error status loads its body into the current row
		if (lStatus >= 400) {
			ArrayList<ServiceResponse> lError = new ArrayList<ServiceResponse>();
			// The error body is walked with no segments and no attribute mapping, so the top
			// object's scalar keys land in one row; for a top-level array only the first object's
			// record is used. A message key supplies the exception text, otherwise it reads like
			// HTTP 404.
			walk(lAnswer, new String[0], 0, "/", new ServiceResponse(), lError, new Hashtable<String, String>());
			Row lRow = lError.isEmpty() ? new Row() : lError.get(0);
			context.setCurrentRow(lRow);
			throw new ServiceException(lRow.getValue("message") == null ? "HTTP " + lStatus : lRow.getValue("message"));
		}

		// The deepest path gives the records
		String lDeepest = "/";
		// The longest entry wins, and the first one wins a tie of equal length; with /, /items and
		// /items/tags/ the last is taken, and trimming its slashes gives segments items and tags.
		for (String lNode : nodeList) {
			if (lNode.length() > lDeepest.length()) {
				lDeepest = lNode;
			}
		}
		String lPath = lDeepest.replaceAll("^/+|/+$", "");
		ArrayList<ServiceResponse> lRecords = new ArrayList<ServiceResponse>();
		// An empty trimmed path, as for an empty nodeList or one holding only slashes, gives no
		// segments, so each top-level object is itself a record.
		walk(lAnswer, lPath.isEmpty() ? new String[0] : lPath.split("/"), 0, "/", new ServiceResponse(), lRecords, attList);
		return lRecords;
	}

	// Makes a record for each element of the deepest path, carrying the attributes of the elements above it
	private void walk(Object node, String[] segments, int level, String path, Row inherited,
			List<ServiceResponse> records, Hashtable<String, String> attList) {
		// Array elements are walked at the same level and path, so each element object becomes its
		// own branch with the same inherited values.
		if (node instanceof JSONArray) {
			for (Object lElement : (JSONArray) node) {
				walk(lElement, segments, level, path, inherited, records, attList);
			}
			return;
		}
		if (!(node instanceof JSONObject)) {
			return;
		}
		JSONObject lObject = (JSONObject) node;
		ServiceResponse lRecord = new ServiceResponse();
		// Starts from the parent's values; mergeRow gives this record its own copy of each value
		// list.
		Util.mergeRow(inherited, lRecord, true);
		for (String lKey : lObject.keySet()) {
			// With a non-empty attList only keys mapped under their full path are kept, under the
			// mapped name; key price at path /items/ is looked up as /items/price, and a missing
			// entry gives null and is skipped.
			String lName = attList.isEmpty() ? lKey : attList.get(path + lKey);
			Object lValue = lObject.get(lKey);
			// Nested objects give no values here; only the one named by the next segment is
			// descended into. JSON nulls add nothing.
			if (lName == null || lValue instanceof JSONObject || lValue == JSONObject.NULL) {
				continue;
			}
			// An array gives several values
			if (lValue instanceof JSONArray) {
				// Only scalar items are kept, each as a separate value under the same name; tags
				// ["a","b"] adds a and b.
				for (Object lItem : (JSONArray) lValue) {
					if (!(lItem instanceof JSONObject) && !(lItem instanceof JSONArray)) {
						lRecord.add(lName, String.valueOf(lItem));
					}
				}
			} else {
				lRecord.add(lName, String.valueOf(lValue));
			}
		}
		// A record is kept only at the full path depth; otherwise the child named by the next
		// segment is walked with this record as its inherited values, and a missing child (opt
		// gives null) yields nothing.
		if (level == segments.length) {
			records.add(lRecord);
		} else {
			walk(lObject.opt(segments[level]), segments, level + 1, path + segments[level] + "/", lRecord, records, attList);
		}
	}
}
