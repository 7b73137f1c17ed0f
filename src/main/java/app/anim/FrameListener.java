/*
 * Callbacks that map a frame to an int and report its updates.
 */
package app.anim;

public interface FrameListener {
   int resolveFrame(Frame frame);
   void onFrameUpdate(Frame frame, boolean changed);
}
