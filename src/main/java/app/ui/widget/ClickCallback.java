/*
 * Turns a listener call into onClick, with args[0] as the sender and args[1] cast to ClickInfo.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class ClickCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		ClickInfo clickEvent = (ClickInfo) args[1];
		onClick(args[0], clickEvent);
	}

	public abstract void onClick(Object sender, ClickInfo clickEvent);
}
