package app.events;

/**
 * <p>Class / interface for a listener of any type of event.</p>
 *
 * <p>In order to listen for an event, your object must implement this interface and use the ListenerRegistry.addListener() method to subscribe to an event.</p>
 **/
public interface Listener {

  /**
   * Called when an event that the object has subscribed to is fired.
   *
   * @param params - the array of parameter for the event.
   **/
  public void onEvent(Object... params);
}
