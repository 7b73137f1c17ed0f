/*
 * Turns a generic listener call into onActivate, passing args[0] as the sender and args[1] cast to
 * ActivateEvent.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class ActivateCallback implements Listener {
    @Override
    public void onEvent(Object... args) {
        ActivateEvent event = (ActivateEvent) args[1];
        onActivate(args[0], event);
    }

    public abstract void onActivate(Object sender, ActivateEvent event);
}
