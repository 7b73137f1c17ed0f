/*
 * Single shared reader that drains an input stream into a byte array; instance and getInstance
 * return the same object.
 */
package app.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end and closes it.
 */
public final class StreamReader {

	private static final StreamReader INSTANCE = new StreamReader();

	public static StreamReader instance() {
		return INSTANCE;
	}

	public static StreamReader getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when the stream fails.
	 */
	public byte[] readAll(InputStream input) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4096-byte chunks into a growing buffer until read returns no positive
			// count.
			while ((n = input.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether reading succeeded or not; a failing close is only
			// printed.
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
