package app.events;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import util.Releasable;

/** Listener registry.  */
public class ListenerRegistry implements Releasable {
    /** Subscription class.  */
    public class Subscription {
        /** A flag indicating if listeners pending removal.  */
        public boolean pendingRemoval;

        /** Subscriptions list.  */
        public List<Listener> listeners = new ArrayList<>();

        /** Clear the listener array.  */
        private synchronized void clear() {
            // This empties the list in place without setting pendingRemoval, so the list object
            // stays the same one the dispatcher reads.
            listeners.clear();
        }

        /**
         * Add a listener.
         *
         * @param e - listener.
         */
        private void add(Listener e) {
            Objects.requireNonNull(listeners);
            // The contains check keeps each listener at most once per key, so adding the same
            // listener twice still notifies it once.
            synchronized(this) {
                if (!listeners.contains(e))
                    listeners.add(e);
            }
        }

        /**
         * Remove a listener.
         *
         * @param e - listener.
         */
        private synchronized void remove(Listener e) {
            // The slot is nulled instead of removed so a dispatch loop running over this list
            // keeps valid indexes. The flag tells the dispatcher to compact the list afterwards,
            // and it is set even when the listener was not found.
            int i = listeners.indexOf(e);

            if (i > -1) {
                // It is not possible to remove object when
                // iterating, so just set it to null.
                listeners.set(i, null);
            }

            pendingRemoval = true;
        }

        /**
         * After release the list is null, so size() on this subscription would throw. The
         * dispatcher checks the list for null before reading it.
         */
        private synchronized void release() {
            listeners.clear();
            listeners = null;
        }


        /**
         * Get the subscription list size.
         *
         * @return - number of elements in the list.
         */
        public int size() {
            return listeners.size();
        }

        /**
         * Constructor.
         *
         * @param key - subscription key.
         * @param e - listener to subscribe.
         * @param subscriptions - subscription table.
         */
        private Subscription(Object key, Listener e, Hashtable<Object, Subscription> subscriptions) {
            // The constructor registers itself in the table, so callers may discard the new
            // instance. The first listener is added before the subscription becomes visible in the
            // table.
            add(e);
            subscriptions.put(key, this);
        }
    }

    /** Subscriptions table.  */
    private Hashtable<Object, Subscription> subscriptions = new Hashtable<>();

    /**
     * Get listener subscription by key.
     *
     * @param key - subscription key.
     * @return - subscription.
     */
    public Subscription getSubscription(Object key) {
        // After dispose the table is null. This getter returns null in that case, while the other
        // registry methods read the table directly.
        return subscriptions != null ? subscriptions.get(key) : null;
    }

    /**
     * Remove all listeners from subscription list.
     *
     * @param key - subscription key.
     */
    public void clearListeners(Object key) {
        Subscription subscription = subscriptions.get(key);
        if (subscription != null)
            subscription.clear();
    }

    /**
     * Remove listener from subscription list.
     *
     * @param key - subscription key.
     * @param e - event listener.
     */
    public void removeListener(Object key, Listener e) {
        Subscription subscription = subscriptions.get(key);
        if (subscription != null)
            subscription.remove(e);
    }

    @Override
    public void dispose() {
        // Every subscription is released before the table is cleared, so a list already handed to
        // a dispatcher is emptied and dropped from its subscription.
        for (Enumeration<Object> k = subscriptions.keys(); k.hasMoreElements();) {
            Object key = k.nextElement();
            subscriptions.get(key).release();
        }

        subscriptions.clear();
        subscriptions = null;
    }

    /**
     * Add a listener.
     *
     * @param key - subscription key.
     * @param e - event listener.
     */
    public void addListener(Object key, Listener e) {
        // The first listener for a key creates its subscription, and later ones join the existing
        // list.
        Subscription subscription = subscriptions.get(key);
        if (subscription != null) {
            subscription.add(e);
        }
        else
            new Subscription(key, e, subscriptions);
    }
}
