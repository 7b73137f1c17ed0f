/*
 * Declares callbacks for a bridge's begin, next, item, error and complete events, plus queries for
 * its cancelled, closed, paused and done state.
 */
package callbacks;

public interface BridgeCallback {

    void onError(Object bolt, Throwable t);
    void onNext(Object data);
    void onBegin(Object bolt);
    void onComplete(Object bolt);
    boolean isCancelled();
    boolean isClosed();
    boolean isPaused();
    boolean isDone();
    void onItem(Object hyper);

}
