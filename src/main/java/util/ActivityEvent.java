/*
 * Keeps an ordered list of observers and passes each of them this event and an argument.
 * addObserver rejects null with NullPointerException and ignores duplicates under a lock on this
 * instance.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityEvent {

    List<Observer> observers = new ArrayList<>();

    public void addObserver(Observer obj) {
        Objects.requireNonNull(obj);

        synchronized (this) {
            if (!observers.contains(obj)) {
                observers.add(obj);
            }
        }
    }


    public void notifyObservers(Object arg) {

        // The size is re-read on each pass, so an observer added during notification on the same
        // thread is also reached by this loop.
        for(int i = 0; i < observers.size(); i++) {

            Observer obj = observers.get(i);

            if (obj != null) {
                obj.update(this, arg);
            }
        }

    }
}
