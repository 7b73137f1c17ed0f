/*
 * EventDataHandler that passes each EventData it receives to its owning Dispatcher through
 * Dispatcher.access$7000 and ignores the target argument.
 */
package com.zendetix.GrU.dispatch;

final class EventForwarder extends EventDataHandler {
    EventForwarder(Dispatcher owner) {
        super();
        this.owner = owner;
    }

    final Dispatcher owner;

    @Override
    public final void handle(Object target, EventData data) {
        Dispatcher.access$7000(owner, data);
    }
}
