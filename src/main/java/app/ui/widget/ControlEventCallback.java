/*
 * Turns a listener call into onControlEvent, with args[0] as the sender and args[1] cast to
 * ControlEvent.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class ControlEventCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		ControlEvent event = (ControlEvent) args[1];
		onControlEvent(args[0], event);
	}

	public abstract void onControlEvent(Object sender, ControlEvent event);
}
