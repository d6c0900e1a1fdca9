package ZalleVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Connection that moves request and response data between its owner and local input/output
 * streams, with optional transformation and line-based delivery.
 */
class LocalFileConnection extends SocketConnection {

	// The owner
	private TransferOwner owner = null;

	// Bytes count
	private long bytesCount = 0;

	// State
	private int state = 0;

	// Input
	private InputStream input = null;

	// Output
	private OutputStream output = null;

	// Did we have flush
	private boolean pendingFlush = false;

	// Hold an instance to our transformer
	private StreamTransformer transformer = null;

	// Keeps an incomplete trailing line until the next chunk
	private String pendingLine = null;

	// Flag for chunked streaming response body
	private boolean streaming = false;

	// Read timeout
	private int readTimeout = 1;

	// Constructor
	public LocalFileConnection(TransferOwner owner, Object target) {
		// Starts in auto-read mode with a 64 KiB buffer. setState and setTransform may switch
		// auto-read off later.
		super(target);
		// Save owner
		this.owner = owner;

		// Auto read on
		setAutoRead(true);

		// Buffer size
		setBufferSize(65536);
	}

	// Release
	@Override
	public void release(boolean force) {
		// The owner is dropped first, and errors from the base release are swallowed. After this,
		// reportError ignores errors because owner is null.
		this.owner = null;
		try {
			super.release(force);
		} catch (Exception ex) {
		}
	}

	// Copies the owner's result into this connection
	public void syncFromOwner() {

		// Builder owner
		this.setTarget(this.owner.getTarget());
		// Active only when the owner has a response. The pending flush below then makes
		// processStep wait until clearPending is called.
		this.setActive(this.owner.hasResponse());

		if (this.owner.hasResponse()) {
			this.setResultCode(this.owner.getResponseCode());
			this.setResultText(this.owner.getResponseText());
		}

		// If builder stored headers from dispatch result
		if (this.owner.hasResponse()) {
			this.setHeaders(this.owner.getResponseHeaders());
		}

		// Claim contents if given
		if (!TextUtil.isBlank(this.owner.content)) {
			// Content is copied only when non-blank, unlike finishSync, which always copies it.
			this.setContent(this.owner.getContent());
		}

		// Not open
		this.setOpen(false);

		// Always flush
		this.pendingFlush = true;

		// Were done
		super.setReady(true, false);
	}

	// Overide end
	@Override
	public void finishSync(boolean lForce) throws TransferException {

		this.setTarget(this.owner.getTarget());

		if (this.owner.hasResponse()) {
			this.setResultCode(this.owner.getResponseCode());
			this.setResultText(this.owner.getResponseText());
		}

		// If builder stored headers from dispatch result
		if (this.owner.hasResponse()) {
			this.setHeaders(this.owner.getResponseHeaders());
		}

		// Claim contents if given
		this.setContent(this.owner.getContent());

		// Not open
		this.setOpen(false);

		// Only need if on
		if (lForce) {
			// Only a forced finish makes processStep wait for clearPending.
			this.pendingFlush = true;
		}

		super.finishSync(lForce);
	}

	// Clear any pending flush
	public void clearPending() {
		pendingFlush = false;
	}

	// Sets the result code
	@Override
	public void setResultCode(int lResult) {
		super.setResultCode(lResult);
	}

	// Sets an input
	public void setInput(InputStream lInput) {
		input = lInput;
	}

	// Sets an output
	public void setOutput(OutputStream lOutput) {
		output = lOutput;
	}

	// Sets the byte count
	public void setBytesCount(long lCount) {
		bytesCount = lCount;
	}

	// Given an error, throw it up
	@Override
	public void reportError(Exception lError) {
		if (lError != null && owner != null) {
			owner.onError(lError);
		}
	}

	// Gets the current state
	public int getState() {
		return state;
	}

	// Sets the custom state
	public void setState(int newState) {
		state = newState;

		// States 1 to 3 use raw reads with no delimiter and auto-read off. States 4 to 6 read
		// line-delimited with auto-read on. Other values change only the state.
		switch (newState) {
		case 1:
		case 2:
		case 3:
			this.setAutoRead(false);
			this.setDelimiter(NO_DATA);
			break;
		case 4:
		case 5:
		case 6:
			this.setDelimiter(LINE_BREAK);
			this.setAutoRead(true);
			break;
		}
	}

	// Sets if this should be transformed
	public void setTransform(boolean lState, int lTransformLevel) {
		if (lState) {
			this.transformer = new StreamTransformer();
			// Scales a 0 to 9 level to 0 to 6, truncating: 9 gives 6, 5 gives 3, 1 gives 0.
			this.transformer.setLevel((int) (lTransformLevel / 9.0 * 6));

			// Turn off autoread
			this.setAutoRead(false);
			// Transformed data must arrive as raw chunks. The held partial line is reset so
			// nothing carries over from an earlier stream.
			this.setDelimiter(NO_DATA);

			// Set pending line
			this.pendingLine = null;
		} else if (transformer != null) {
			this.transformer.close();
			this.transformer = null;
		}
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Sends a buffer to the recipient of response This will do transformation, and only send if we
	 * have two lines separated.
	 *
	 * @param lBuffer  Buffer sent
	 * @param lReqType Request type
	 */
	private void deliverChunk(byte[] lBuffer, int lReqType) {

		// Keep native bytes in recipient
		this.owner.lastChunk = lBuffer;

		// Decode the buffer
		String lContent = this.owner.getEncoding().decode(lBuffer);

		// Do we transform?
		if (transformer != null) {

			// Split content into liens
			String[] lLines = TextUtil.split(lContent, "\r\n");

			// loop through lines
			for (int x = 0; x < lLines.length; x++) {

				// Check if we are at the last line. If we do not have a new line
				// character at the end, we need to keep it for next continuation
				if ((x == lLines.length - 1) && !lContent.endsWith("\r\n")) {
					// A trailing line without CRLF is held for the next chunk. For example,
					// "ab\r\ncd" sends "ab" and holds "cd", and a next chunk "ef" holds "cdef".
					// Line splitting only happens while transforming.
					pendingLine = (x == 0 && pendingLine != null) ? pendingLine + lLines[x] : lLines[x];
					continue;
				}

				// Check if we should append to first string
				if (x == 0 && pendingLine != null) {
					// Append the first line
					lLines[x] = pendingLine + lLines[x];

					// Clear
					pendingLine = null;
				}

				// Send row to callback
				this.owner.onText(lLines[x], lReqType);
			}

		} else {

			// Keep it simple if now transformation is occurring
			this.owner.onText(lContent, lReqType);
		}
	}

	/**
	 * More data is reported only once the connection is no longer active.
	 */
	@Override
	protected boolean hasMoreData() {
		// If we are at input end, then don't try again.
		return !this.isActive();
	}

	@Override
	protected boolean onConnect(Socket lSocket) {

		// Get the Socket name (hostname), save it
		String lSocketHost = SocketUtil.getHostName(lSocket);
		// When the socket resolves to the connect host and the owner has a response, the owner's
		// host name is reported instead.
		if (lSocketHost.equals(owner.getConnectHost()) && !lSocketHost.equals(owner.getHostName())
				&& owner.hasResponse()) {
			setRemoteHost(owner.getHostName());
		} else {
			setRemoteHost(lSocketHost);
		}

		// Mirror IP
		setRemoteAddress(SocketUtil.getAddress(lSocket));

		// Set flag to false
		setPending(false);

		// Attach the socket
		attach(lSocket);

		// Enable
		setReady(true, false);

		// We good
		return true;
	}

	/**
	 * Overide process step
	 */
	@Override
	public void processStep(int lResult, String lReason) {

		// See if we have pending
		while (pendingFlush && this.isActive()) {
			// Blocks while a flush is pending and the connection is still active, until
			// clearPending is called.
			waitBriefly();
		}

		// If data has been complete, just
		if (!this.isActive()) {

			// Only clear on abort
			if (lResult != 0) {
				// The state is cleared only for a non-zero result.
				this.state = 0;
			}

			// Just abort empty payload
			return;
		}

		// Restart once when required
		if (this.getPhase() == 2 && restartState == 0) {

			// Save special state
			restartState = 2;

			// Abort
			abort(0);

			// That's it
			return;
		}

		// Done with all the connections hit content length
		if (owner != null) {

			// Switch based on state
			switch (this.state) {

			// Output state: copies the input stream to the connection until read returns no data.
			case 2: // output
				try {

					// Begin transfer
					owner.beginTransfer(0);

					// byte buffer
					byte[] buf = new byte[this.getReadBufferSize() == 0 ? 65536 : this.getReadBufferSize()];
					// bytesCount adds the bytes read, not the transformed length.
					int len = 0;

					// Use reading timeout
					Timeout timeoutTester = new Timeout().start(this.readTimeout);

					boolean lIsTimeout;
					// The outer loop repeats only while streaming: when no data arrived and the
					// read timeout has passed, the owner is flushed and reading resumes. Each
					// chunk restarts the timer.
					do {
						// Read from input
						while (((len = input.read(buf, 0, buf.length)) > 0) && this.isActive()) {

							// Once we have collected data, raise stream output event
							if (transformer != null) {

								// Output transformed bytes
								byte[] encoded = transformer.encode(buf, 0, len);

								// Ignore len coming from reader
								this.sendData(encoded, 0, encoded.length, 3);
							} else {
								this.sendData(buf, 0, len, 3);
							}

							// Update contents
							bytesCount += len;

							// Report progress - unless streaming
							owner.onProgress(0, (streaming ? -1 : bytesCount), NO_DATA);

							// Start timeout again
							timeoutTester = new Timeout().start(this.readTimeout);
						}

						// Raise output event in cases of streaming
						lIsTimeout = streaming && len <= 0 && timeoutTester.exceededBy(Timeout.now()) > 0;

						if (lIsTimeout) {
							owner.flushStream();
						}

						// Go until we get no data
					} while (lIsTimeout);

				} catch (IOException e) {

					// Should throw exception!
					String lErrorMsg = "Could not read LocalFile: " + TransferException.describe(e);
					// I/O errors go to onError with code 303. Other errors are only reported. The
					// finally block always ends transfer 0 and clears ready.
					owner.onError(new TransferException(303, lErrorMsg));
				} catch (Exception e) {
					owner.report(303, e.getMessage());
				} finally {

					// End transfer
					owner.endTransfer(0);

					// Say we are done
					this.setReady(false, false);
				}

				break;
			default:

				// Begin transfer
				this.owner.beginTransfer(1);

				// Done
				this.setOpen(true);
				// Any other state begins transfer 1 and opens the connection.
				break;
			}
		}
	}

	// Overide abort
	@Override
	public void onAbort(int lNumber, String lMessage) {

		// End transfer
		switch (this.state) {
		// State 2 ends its transfer in processStep's finally block, so abort does not end it
		// again.
		case 2:
			break;
		default:
			owner.endTransfer(1);
			break;
		}

		// Clear transformation
		if (transformer != null) {
			transformer.close();
			transformer = null;
		}

		// Clear
		this.state = 0;
	}

	/**
	 * Writes a buffer to the output stream
	 *
	 * @param lBuffer Buffer of data
	 * @param lFlush  Flush bit
	 */
	@Override
	public void writeChunk(byte[] lBuffer, boolean lFlush) {

		// Are we transforming
		if (transformer != null) {

			// Transform if we need to
			lBuffer = transformer.decode(lBuffer, 0, lBuffer.length);
		}

		// Update bytes in
		bytesCount += lBuffer.length;

		// Send to appropriate recipient
		switch (this.state) {
		// bytesCount counts bytes after decoding. State 1 hands them to the owner, state 3 writes
		// them to the output stream, states 4 to 6 deliver them as text, and other states drop
		// them.
		case 1: // input
			owner.onProgress(1, bytesCount, lBuffer);
			break;
		case 3: // output
			try {

				// Write locally
				output.write(lBuffer, 0, lBuffer.length);

				// Report progress
				owner.onProgress(1, bytesCount, NO_DATA);

			} catch (IOException e) {
				// Should throw exception!
				String lErrorMsg = "Can't write to LocalFile: " + TransferException.describe(e);
				// Write failures are raised as code 304 rather than reported through the owner.
				throw new TransferException(304, lErrorMsg);
			}
			break;
		case 4:
		case 5:
		case 6:
			deliverChunk(lBuffer, this.state);
			break;
		default:
			break;
		}
	}

	// Write info to log
	@Override
	public void logInfo(int log, String lInfo) {
		// The [DI] prefix marks messages from this connection in the owner's log.
		owner.report(log, "[DI] " + lInfo);
	}

	// Update progress
	@Override
	public void updateProgress(int lProgress) {
		owner.setProgress(lProgress);
		super.updateProgress(lProgress);
	}

	// Write debug messages
	@Override
	public void logMessage(String lMessage) {
		owner.debug("[DI] " + lMessage);
	}
}
