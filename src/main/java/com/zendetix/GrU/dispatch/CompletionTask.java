package com.zendetix.GrU.dispatch;

/**
 * Runnable that sends FrameEvent.DEFAULT to the owner's receiver and then, if owner.next is set,
 * starts it on that same receiver.
 */
final class CompletionTask implements Runnable {
    CompletionTask(DispatchRequest owner) {
        this.owner = owner;
    }

    final DispatchRequest owner;

    @Override
    public final void run() {
        // The dispatch comes before the chained start, so the receiver sees this event before next
        // begins.
        owner.receiver.dispatch(FrameEvent.DEFAULT);
        if (owner.next != null) {
            owner.receiver.start(owner.next);
        }
    }
}
