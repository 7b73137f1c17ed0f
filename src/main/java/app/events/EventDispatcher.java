package app.events;

import java.util.List;
import util.Releasable;

/** Event dispatcher.  */
public class EventDispatcher implements Releasable {
    /** Listener registry.  */
    private ListenerRegistry registry = new ListenerRegistry();

    /**
     * Dispatch the event.
     *
     * @param key - event key.
     * @param args - event arguments.
     * @return - true if a subscription for the key exists and its listeners were notified.
     */
    public boolean dispatch(Object key, Object... args) {
        if (registry != null) {
            ListenerRegistry.Subscription subscription = registry.getSubscription(key);
            if (subscription != null) {
                notifyListeners(subscription, args);
                return true;
            }
        }
        return false;
    }

    /**
     * Notify subscribed listeners.
     *
     * @param subscription - event subscription.
     * @param args - event arguments.
     */
    public void notifyListeners(ListenerRegistry.Subscription subscription, Object... args) {
        // The flag is reset first so it only reflects removals made by listeners during this pass.
        subscription.pendingRemoval = false;
        // The size is read once, so listeners added during this pass are not called until the next
        // dispatch.
        int size = subscription.size();
        List<Listener> listeners = subscription.listeners;
        // The list is null when the subscription was released, and then nothing is notified.
        for (int i = 0; i < (listeners == null ? 0 : size); i++) {
            Listener e = listeners.get(i);
            if (e != null)
                e.onEvent(args);
        }

        if (subscription.pendingRemoval) {
            // The scan runs backwards so each removal shifts only entries already visited. Only
            // the first size entries are compacted.
            for (int i = size; i-- > 0;) {
                Listener e = listeners.get(i);
                if (e == null)
                    listeners.remove(i);
            }
        }
    }

    @Override
    public void dispose() {
        if (registry != null) {
            registry.dispose();
            registry = null;
        }
    }

    /**
     * Get the listener registry.
     *
     * @return - the listener registry.
     */
    public ListenerRegistry getRegistry() {
        return registry;
    }

}
