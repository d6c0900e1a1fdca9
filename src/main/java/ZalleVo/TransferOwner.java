/*
 * Holds the result of a transfer in public fields and exposes them through getters, beside empty
 * event hooks such as beginTransfer, onProgress and onError for a subclass to override.
 */
package ZalleVo;

import java.nio.charset.StandardCharsets;

/**
 * The owner of a transfer: its result, and the events a caller overrides.
 */
public class TransferOwner {
	public Object target;
	public int responseCode;
	public String responseText;
	public Object responseHeaders;
	public String content;
	public byte[] lastChunk;
	public String connectHost;
	public String hostName;

	// Decodes received bytes as UTF-8
	public static class Encoding {
		/**
		 * Decodes the whole array at once; String's UTF-8 constructor replaces malformed bytes
		 * with replacement characters.
		 */
		public String decode(byte[] bytes) {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	public Object getTarget() {
		return target;
	}

	public boolean hasResponse() {
		// A code of 0 means no response was recorded; any other code counts, even an error status.
		return responseCode != 0;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseText() {
		return responseText;
	}

	public Object getResponseHeaders() {
		return responseHeaders;
	}

	public String getContent() {
		return content;
	}

	public Encoding getEncoding() {
		// Returns a new decoder on each call; it holds no state.
		return new Encoding();
	}

	public String getConnectHost() {
		return connectHost;
	}

	public String getHostName() {
		return hostName;
	}

	public void beginTransfer(int direction) {
	}

	public void endTransfer(int direction) {
	}

	public void onProgress(int direction, long count, byte[] data) {
	}

	public void onText(String text, int state) {
	}

	public void onError(Exception error) {
	}

	public void flushStream() {
	}

	public void report(int level, String message) {
	}

	public void setProgress(int progress) {
	}

	public void debug(String message) {
	}
}
