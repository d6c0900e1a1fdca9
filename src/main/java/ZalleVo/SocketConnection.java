/*
 * Wraps a blocking java.net.Socket. connect opens it and onConnect attaches it; start then runs
 * step 0 through processStep and, when auto read and the open flag are both on, calls readAll,
 * which pulls bytes until the stream ends. Received data reaches writeChunk either as raw
 * read-sized pieces or, once a delimiter is set, as pieces that each end in that delimiter, with a
 * final unterminated remainder flushed at the end. processStep, writeChunk, onAbort and the
 * logging methods are empty hooks for a subclass; most other members are flags and fields behind
 * accessors. phase is 1 after attach and 2 after abort.
 */
package ZalleVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * A socket connection: connects, runs its steps, reads incoming bytes into chunks and sends data.
 */
public class SocketConnection {
	/**
	 * A zero-length delimiter makes readAll pass chunks through unsplit.
	 */
	public static final byte[] NO_DATA = new byte[0];
	/**
	 * The CR LF bytes; set as the delimiter, they split the input into line-sized chunks.
	 */
	public static final byte[] LINE_BREAK = { '\r', '\n' };

	// Set once a restart was made
	protected int restartState = 0;

	private Object target;
	private boolean autoRead, active, open, ready, pending;
	private int bufferSize, resultCode, phase, progress;
	private byte[] delimiter = NO_DATA;
	private String resultText, remoteHost, remoteAddress;
	private Object headers, content;
	private Socket socket;

	public SocketConnection(Object target) {
		this.target = target;
	}

	// Connects and runs the first step
	public void connect(String host, int port) throws IOException {
		// Marks the connection pending before the blocking Socket constructor; if that throws
		// IOException, pending stays set.
		setPending(true);
		logInfo(2, "Connecting to " + host + ":" + port);
		// The base onConnect returns true, so start runs; an override returning false stops after
		// the socket is attached.
		if (onConnect(new Socket(host, port))) {
			start();
		}
	}

	// Runs the first step, then reads when auto read is on
	public void start() {
		processStep(0, null);
		// open changes only through setOpen, so without setOpen(true) nothing is read, even with
		// auto read on.
		if (autoRead && open) {
			readAll();
		}
	}

	// Hands incoming bytes to writeChunk, split at the delimiter when one is set, until the input ends
	public void readAll() {
		ByteArrayOutputStream lPending = new ByteArrayOutputStream();
		long lTotal = 0;
		try {
			InputStream lIn = socket.getInputStream();
			// A buffer size of zero or less falls back to 65536 bytes.
			byte[] lBuffer = new byte[bufferSize > 0 ? bufferSize : 65536];
			int lCount;
			while ((lCount = lIn.read(lBuffer)) > 0) {
				lTotal += lCount;
				if (delimiter.length == 0) {
					// The copy is needed because lBuffer is reused by the next read.
					writeChunk(Arrays.copyOf(lBuffer, lCount), false);
				} else {
					lPending.write(lBuffer, 0, lCount);
					// The unsent tail is buffered again each time, so a delimiter split across two
					// reads is still found; with CR LF, reads ab\r then \ncd give chunk ab\r\n and
					// keep cd.
					lPending = split(lPending.toByteArray());
				}
				// Progress is the running byte count, capped at Integer.MAX_VALUE because the
				// total is a long.
				updateProgress((int) Math.min(lTotal, Integer.MAX_VALUE));
			}
			// Bytes after the last delimiter go out as one final chunk with flush true; without a
			// delimiter lPending stays empty.
			if (lPending.size() > 0) {
				writeChunk(lPending.toByteArray(), true);
			}
		} catch (IOException ex) {
			// An I/O error ends the loop but is only reported; the abort check below still runs.
			reportError(ex);
		}

		// The end of input ends the transfer unless more data is expected
		if (!hasMoreData()) {
			abort(0);
		}
	}

	// Writes each piece up to and with the delimiter, and keeps the rest
	private ByteArrayOutputStream split(byte[] data) {
		int lStart = 0;
		// Each match writes the bytes from the previous cut through the end of the delimiter, then
		// moves the cut past it.
		for (int i = 0; i + delimiter.length <= data.length; i++) {
			if (Arrays.equals(data, i, i + delimiter.length, delimiter, 0, delimiter.length)) {
				writeChunk(Arrays.copyOfRange(data, lStart, i + delimiter.length), false);
				lStart = i + delimiter.length;
			}
		}
		// Returns a fresh buffer holding only the unmatched tail, which readAll appends the next
		// read to.
		ByteArrayOutputStream lRest = new ByteArrayOutputStream();
		lRest.write(data, lStart, data.length - lStart);
		return lRest;
	}

	public void sendData(byte[] data, int offset, int length, int flags) throws IOException {
		// Writes the range and flushes at once; the socket must already be attached.
		socket.getOutputStream().write(data, offset, length);
		socket.getOutputStream().flush();
	}

	public void abort(int code) {
		// Sets phase 2 before notifying, so an onAbort override sees the aborted phase.
		phase = 2;
		logMessage("Abort " + code);
		onAbort(code, "Aborted");
	}

	public void release(boolean force) {
		// Clears active and closes any attached socket; a close failure goes to reportError
		// instead of being thrown.
		active = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ex) {
			reportError(ex);
		}
	}

	public void finishSync(boolean force) {
		// Marks the connection ready and stores force as the pending flag.
		setReady(true, force);
	}

	public void attach(Socket socket) {
		this.socket = socket;
		// Phase 1 means a socket is attached; phase starts at 0.
		phase = 1;
	}

	public void waitBriefly() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	protected boolean hasMoreData() {
		return true;
	}

	protected boolean onConnect(Socket socket) {
		attach(socket);
		return true;
	}

	/**
	 * Hook for the steps of a transfer; start calls it with result 0 and no reason.
	 */
	public void processStep(int result, String reason) {
	}

	public void onAbort(int code, String message) {
	}

	/**
	 * Receives each chunk that readAll reads; flush is true only for the final remainder left
	 * after the last delimiter.
	 */
	public void writeChunk(byte[] buffer, boolean flush) {
	}

	public void reportError(Exception error) {
		// Logs the error as simple class name and message, such as IOException: Connection reset.
		logMessage(TransferException.describe(error));
	}

	public void logInfo(int level, String info) {
	}

	public void logMessage(String message) {
	}

	public void updateProgress(int progress) {
		// Stores the latest byte total from readAll.
		this.progress = progress;
	}

	public int getPhase() {
		return phase;
	}

	public void setAutoRead(boolean autoRead) {
		this.autoRead = autoRead;
	}

	public void setBufferSize(int size) {
		bufferSize = size;
	}

	public int getReadBufferSize() {
		return bufferSize;
	}

	public void setDelimiter(byte[] delimiter) {
		this.delimiter = delimiter;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setResultCode(int code) {
		resultCode = code;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultText(String text) {
		resultText = text;
	}

	public String getResultText() {
		return resultText;
	}

	public void setHeaders(Object headers) {
		this.headers = headers;
	}

	public Object getHeaders() {
		return headers;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setReady(boolean ready, boolean pending) {
		this.ready = ready;
		this.pending = pending;
	}

	public boolean isReady() {
		return ready;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setRemoteHost(String host) {
		remoteHost = host;
	}

	public void setRemoteAddress(String address) {
		remoteAddress = address;
	}

	public String getRemoteHost() {
		return remoteHost;
	}
}
