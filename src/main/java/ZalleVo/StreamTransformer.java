/*
 * Keeps one Deflater and one Inflater for the object's lifetime, so encode and decode each
 * continue a single stream across calls; close must be called last to free their native memory.
 */
package ZalleVo;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses chunk by chunk; each encoded chunk is flushed, so the other side decodes it as it arrives.
 */
public class StreamTransformer {
	private final Deflater deflater = new Deflater();
	private final Inflater inflater = new Inflater();

	public void setLevel(int level) {
		deflater.setLevel(level);
	}

	public byte[] encode(byte[] buffer, int offset, int length) {
		deflater.setInput(buffer, offset, length);
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		byte[] lBuffer = new byte[8192];
		int lCount;
		do {
			// SYNC_FLUSH ends each call's output on a byte boundary, so the peer can inflate it
			// without waiting for the next chunk.
			lCount = deflater.deflate(lBuffer, 0, lBuffer.length, Deflater.SYNC_FLUSH);
			lOut.write(lBuffer, 0, lCount);
		} while (lCount == lBuffer.length || !deflater.needsInput());
		return lOut.toByteArray();
	}

	public byte[] decode(byte[] buffer, int offset, int length) {
		inflater.setInput(buffer, offset, length);
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		byte[] lBuffer = new byte[8192];
		try {
			int lCount;
			// Stops when inflate returns 0, that is when the input is used up or a dictionary is
			// needed.
			while ((lCount = inflater.inflate(lBuffer)) > 0) {
				lOut.write(lBuffer, 0, lCount);
			}
		} catch (DataFormatException ex) {
			// Malformed input becomes an unchecked TransferException with code 305.
			throw new TransferException(305, "Invalid transformed data: " + ex.getMessage());
		}
		return lOut.toByteArray();
	}

	public void close() {
		deflater.end();
		inflater.end();
	}
}
