/*
 * Turns the untyped varargs listener callback into a typed one: argument 1 is cast to
 * DirectedEntity, and argument 0 is passed through as the source.
 */
package app.scrolllist;

import app.events.Listener;

public abstract class DirectedHandler implements Listener {

    @Override
    public void onEvent(Object... args) {
        DirectedEntity event = (DirectedEntity) args[1];
        onEvent(args[0], event);
    }
    public abstract void onEvent(Object o, DirectedEntity event);

}
