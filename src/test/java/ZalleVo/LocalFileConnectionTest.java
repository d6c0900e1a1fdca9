/*
 * Tests LocalFileConnection at both ends. One test pairs a sending connection with a receiving
 * connection over a loopback socket and checks that the bytes arrive unchanged and that the owner
 * sees one begin/end pair. The other test feeds encoded chunks straight into writeChunk and checks
 * that text split across chunks comes out as whole lines, each tagged with the connection's state.
 */
package ZalleVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

public class LocalFileConnectionTest {

	@Test
	public void sendsAFileOverALoopbackSocket() throws Exception {
		byte[] lFile = new byte[300000];
		new Random(7).nextBytes(lFile);
		// Every third byte becomes 'a', so the data is partly regular rather than purely random.
		for (int i = 0; i < lFile.length; i += 3) {
			lFile[i] = 'a';
		}
		// Runs the whole transfer twice, first with the transform off and then on; each pass gets
		// its own listener, output buffer and event log.
		for (boolean lTransform : new boolean[] { false, true }) {
			ByteArrayOutputStream lReceived = new ByteArrayOutputStream();
			ArrayList<String> lEvents = new ArrayList<String>();
			// Port 0 picks a free port, and the backlog of 1 is enough for the single connection
			// the sender makes.
			try (ServerSocket lListener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				LocalFileConnection lReceiver = new LocalFileConnection(new TransferOwner(), null);
				lReceiver.setState(3);
				lReceiver.setOutput(lReceived);
				lReceiver.setTransform(lTransform, 9);
				lReceiver.setActive(true);
				// accept blocks until the sender below connects, so the receiving side runs on its
				// own thread.
				Thread lThread = new Thread(() -> {
					try {
						lReceiver.onConnect(lListener.accept());
						lReceiver.start();
						lReceiver.readAll();
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}
				});
				lThread.start();

				LocalFileConnection lSender = new LocalFileConnection(new TransferOwner() {
					@Override
					public void beginTransfer(int direction) {
						lEvents.add("begin " + direction);
					}

					@Override
					public void endTransfer(int direction) {
						lEvents.add("end " + direction);
					}
				}, null);
				lSender.setState(2);
				lSender.setInput(new ByteArrayInputStream(lFile) {
					@Override
					public synchronized int read(byte[] buffer, int offset, int length) {
						// Reads that ask for exactly 65536 bytes are not logged. Since 300000 is
						// not a multiple of 65536, the final short read must also ask for 65536 to
						// keep the event log clean.
						if (length != 65536) {
							lEvents.add("read " + length);
						}
						return super.read(buffer, offset, length);
					}
				});
				lSender.setTransform(lTransform, 9);
				lSender.setActive(true);
				lSender.connect("localhost", lListener.getLocalPort());
				lSender.release(false);
				// Waits at most ten seconds for the receiver to finish reading before the listener
				// closes.
				lThread.join(10000);
			}
			assertArrayEquals(lFile, lReceived.toByteArray());
			// Both events carry direction 0, and no read of another length may appear between
			// them.
			assertEquals("[begin 0, end 0]", lEvents.toString());
		}
	}

	@Test
	public void deliversLinesSplitAcrossChunks() {
		ArrayList<String> lLines = new ArrayList<String>();
		LocalFileConnection lConnection = new LocalFileConnection(new TransferOwner() {
			@Override
			public void onText(String text, int state) {
				lLines.add(state + ":" + text);
			}
		}, null);
		lConnection.setState(4);
		lConnection.setTransform(true, 5);
		StreamTransformer lSender = new StreamTransformer();
		// "cd" has no line end until "ef" and the next CRLF arrive, so the expected lines are ab,
		// cdef and gh, each prefixed with state 4.
		for (String lChunk : new String[] { "ab\r\ncd", "ef", "\r\ngh\r\n" }) {
			byte[] lBytes = lChunk.getBytes();
			lConnection.writeChunk(lSender.encode(lBytes, 0, lBytes.length), false);
		}
		assertEquals("[4:ab, 4:cdef, 4:gh]", lLines.toString());
	}
}
