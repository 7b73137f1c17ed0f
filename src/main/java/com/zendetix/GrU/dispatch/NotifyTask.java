package com.zendetix.GrU.dispatch;

/**
 * Runnable that, when the entry still has a listener, calls it with the dispatcher and
 * FrameEvent.DEFAULT and then resets the entry.
 */
final class NotifyTask implements Runnable {
    NotifyTask(Dispatcher listener, ListenerEntry target) {
        this.listener = listener;
        this.target = target;
    }

    final Dispatcher listener;
    final ListenerEntry target;

    @Override
    public final void run() {
        // With a null listener the run does nothing, so the entry is not reset either.
        if (target.listener != null) {
            target.listener.onEvent(listener, FrameEvent.DEFAULT);
            // The reset comes after onEvent, so the listener still sees the entry unchanged during
            // the call.
            target.reset();
        }
    }
}
