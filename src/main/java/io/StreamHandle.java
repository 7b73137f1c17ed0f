/*
 * Memberless type that FrameReader and FrameWriter return as an opaque handle.
 */
package io;

public interface StreamHandle {


}
