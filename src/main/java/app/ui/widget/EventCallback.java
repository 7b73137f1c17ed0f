/*
 * Turns a listener call into the two-argument onEvent, with args[0] as the sender and args[1] cast
 * to ViewEvent.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class EventCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		ViewEvent event = (ViewEvent) args[1];
		onEvent(args[0], event);
	}

	public abstract void onEvent(Object sender, ViewEvent event);
}
