/*
 * Adapts a varargs call to invokeTyped: args[0] is passed as the source and args[1], cast to
 * Event, as the event, so at least two arguments are required.
 */
package com.zendetix.core.base;

import com.zendetix.core.util.Invokable;

public abstract class TypedHandler implements Invokable {
    @Override
    public void invokeWithArgs(Object... args) {
        Event event = (Event) args[1];
        invokeTyped(args[0], event);
    }

    public abstract void invokeTyped(Object source, Event ev);
}
