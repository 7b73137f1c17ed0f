/*
 * Adapts the varargs EventListener callback to a typed handle call, where args[0] is the target
 * and args[1] is cast to FrameData.
 */
package com.zendetix.GrU.dispatch;

public abstract class FrameHandler implements com.zendetix.core.util.EventListener {

    @Override
    public final void onEvent(Object... args) {
        // Fewer than two args throws ArrayIndexOutOfBoundsException, and a second arg of another
        // type throws ClassCastException.
        FrameData event = (FrameData) args[1];
        handle(args[0], event);
    }

    public abstract void handle(Object target, FrameData event);
}
