/*
 * Serves a small JSON REST API on the loopback address: handle splits the query string and the
 * path under /api/v1/, and answer picks the data source named by the dataSource parameter. It then
 * routes GET lists, GET lists/ plus a view title, GET scope, DELETE document/ plus a unid, and
 * POST bulk/delete. entries builds a view's rows from the documents whose Form matches the view's
 * form. A NoSuchElementException becomes a 404 JSON body. handle and documents are synchronized on
 * the instance, so a read through documents never interleaves with a delete.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the document server's REST API, for tests and the example. It listens on localhost and
 * computes every answer from a JSON data file (data sources with forms, views and documents); deletes
 * change the data held in memory.
 */
public class RestStandIn {
	private final JSONObject data;
	private final HttpServer server;

	public RestStandIn(int port, Path dataFile) throws IOException {
		data = new JSONObject(Files.readString(dataFile));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/v1/", this::handle);
		server.start();
	}

	// Usage: RestStandIn [port] [data file]
	public static void main(String[] args) throws IOException {
		RestStandIn lServer = new RestStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				Path.of(args.length > 1 ? args[1] : "stubs/data.json"));
		System.out.println("REST stand-in on http://localhost:" + lServer.getPort() + "/api/v1/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized JSONArray documents(String dataSource) {
		return data.getJSONObject(dataSource).getJSONArray("documents");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int lStatus = 200;
		Object lBody;
		try {
			Map<String, String> lQuery = new HashMap<String, String>();
			String lRaw = exchange.getRequestURI().getRawQuery();
			for (String lPair : lRaw == null ? new String[0] : lRaw.split("&")) {
				String[] lParts = lPair.split("=", 2);
				lQuery.put(lParts[0], URLDecoder.decode(lParts.length > 1 ? lParts[1] : "", StandardCharsets.UTF_8));
			}
			String lPath = exchange.getRequestURI().getPath().substring("/api/v1/".length());
			lBody = answer(exchange.getRequestMethod(), lPath, lQuery,
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (NoSuchElementException ex) {
			lStatus = 404;
			lBody = new JSONObject().put("status", 404).put("message", ex.getMessage());
		}
		byte[] lBytes = lBody.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(lStatus, lBytes.length);
		try (OutputStream lOut = exchange.getResponseBody()) {
			lOut.write(lBytes);
		}
	}

	private Object answer(String method, String path, Map<String, String> query, String body) {
		JSONObject lSource = data.optJSONObject(String.valueOf(query.get("dataSource")));
		if (lSource == null) {
			throw new NoSuchElementException("Data source " + query.get("dataSource") + " not found");
		}
		JSONArray lDocuments = lSource.getJSONArray("documents");
		if (method.equals("GET") && path.equals("lists")) {
			JSONArray lViews = new JSONArray();
			for (Object lView : lSource.getJSONArray("views")) {
				JSONObject lEntry = new JSONObject().put("title", ((JSONObject) lView).get("title")).put("type", "View");
				if ("true".equals(query.get("columns"))) {
					lEntry.put("columns", ((JSONObject) lView).get("columns"));
				}
				lViews.put(lEntry);
			}
			return lViews;
		}
		if (method.equals("GET") && path.startsWith("lists/")) {
			return entries(lSource, path.substring("lists/".length()), query.get("count"));
		}
		if (method.equals("GET") && path.equals("scope")) {
			return new JSONObject().put("forms", lSource.getJSONArray("forms"));
		}
		if (method.equals("DELETE") && path.startsWith("document/")) {
			String lUnid = path.substring("document/".length());
			if (!delete(lDocuments, lUnid)) {
				throw new NoSuchElementException("Document " + lUnid + " not found");
			}
			return new JSONObject().put("status", 200).put("message", "Document " + lUnid + " deleted");
		}
		if (method.equals("POST") && path.equals("bulk/delete")) {
			JSONArray lResults = new JSONArray();
			for (Object lUnid : new JSONObject(body).getJSONArray("unids")) {
				lResults.put(delete(lDocuments, (String) lUnid)
						? new JSONObject().put("unid", lUnid).put("status", 200).put("message", "deleted")
						: new JSONObject().put("status", 404).put("message", "Document " + lUnid + " not found"));
			}
			return lResults;
		}
		throw new NoSuchElementException("No such resource: " + method + " " + path);
	}

	// The view's entries: @unid and its columns' values, from the documents of its form
	private JSONArray entries(JSONObject source, String title, String count) {
		for (Object lItem : source.getJSONArray("views")) {
			JSONObject lView = (JSONObject) lItem;
			if (lView.getString("title").equals(title)) {
				JSONArray lEntries = new JSONArray();
				int lCount = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
				for (Object lDocument : source.getJSONArray("documents")) {
					JSONObject lFields = (JSONObject) lDocument;
					if (lEntries.length() < lCount && lFields.optString("Form").equals(lView.getString("form"))) {
						JSONObject lEntry = new JSONObject().put("@unid", lFields.get("@unid"));
						for (Object lColumn : lView.getJSONArray("columns")) {
							String lName = ((JSONObject) lColumn).getString("name");
							lEntry.putOpt(lName, lFields.opt(lName));
						}
						lEntries.put(lEntry);
					}
				}
				return lEntries;
			}
		}
		throw new NoSuchElementException("View " + title + " not found");
	}

	private static boolean delete(JSONArray documents, String unid) {
		for (int i = 0; i < documents.length(); i++) {
			if (documents.getJSONObject(i).getString("@unid").equals(unid)) {
				documents.remove(i);
				return true;
			}
		}
		return false;
	}
}
