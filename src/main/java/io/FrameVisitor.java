/*
 * Push side of message flow: called once per Message2, and may pass I/O or protocol errors back to
 * its caller.
 */
package io;

import java.io.IOException;

import protocol.Message2;
import protocol.ProtocolException;

/**
 * Handles {@link Message2} values.
 */
public interface FrameVisitor {

    void visit(Message2 frame) throws IOException, ProtocolException;
}
