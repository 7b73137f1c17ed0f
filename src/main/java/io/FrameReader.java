/*
 * Reads single bytes, byte ranges or whole Frame values from a stream, can wait with a timeout for
 * input, and exposes its StreamHandle.
 */
package io;

import java.io.IOException;

import codec.Frame;

public interface FrameReader {

  public int read() throws IOException;

  public int read(byte[] buffer, int offset, int len) throws IOException;

  int readInto(Frame frame) throws IOException;

  public boolean waitFor(int timeoutMillis) throws IOException;

  public StreamHandle getReadHandle();
}
