/*
 * A callback that receives the ActivityEvent firing it and the argument passed to notifyObservers.
 */
package util;

public interface Observer {

    public void update(ActivityEvent event, Object obj);

}
