/*
 * Pull side of message flow: each next call yields one Message2 or fails with an I/O or protocol
 * error.
 */
package io;

import java.io.IOException;

import protocol.Message2;
import protocol.ProtocolException;

/**
 * Supplies {@link Message2} values.
 */
public interface FrameSource {

    Message2 next() throws IOException, ProtocolException;
}
