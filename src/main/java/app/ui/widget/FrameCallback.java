/*
 * Turns a listener call into onFrame, with args[0] as the sender and args[1] cast to FrameEvent.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class FrameCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		FrameEvent event = (FrameEvent) args[1];
		onFrame(args[0], event);
	}

	public abstract void onFrame(Object sender, FrameEvent event);
}
