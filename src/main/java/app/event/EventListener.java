/*
 * Callback contract that receives an event type, an integer parameter and an arbitrary data
 * object.
 */
package app.event;

public interface EventListener {
  void dispatch(int type, int param, Object data);
}
