/*
 * Writes Frame values, single bytes, byte ranges and strings, can flush them, and exposes the
 * StreamHandle it writes through.
 */
package io;

import java.io.IOException;

import codec.Frame;

public interface FrameWriter {

	void writeFrame(Frame espresso) throws IOException;

	void write(int b) throws IOException;

	void write(byte[] buffer, int offset, int len) throws IOException;

	void writeString(String newTag) throws IOException;

	void flush() throws IOException;
	
	StreamHandle getHandle();
}
