/*
 * Adapts the varargs EventListener callback to a typed handle call, where args[0] is the target
 * and args[1] is cast to DataPayload.
 */
package com.zendetix.GrU.dispatch;

public abstract class DataHandler implements com.zendetix.core.util.EventListener {

    @Override
    public final void onEvent(Object... args) {
        // Fewer than two args throws ArrayIndexOutOfBoundsException, and a second arg of another
        // type throws ClassCastException.
        DataPayload event = (DataPayload) args[1];
        handle(args[0], event);
    }

    public abstract void handle(Object target, DataPayload event);
}
