/*
 * Turns a listener call into onMouseState, with args[0] as the sender and args[1] cast to
 * MouseState.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class MouseStateCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		MouseState event = (MouseState) args[1];
		onMouseState(args[0], event);
	}

	public abstract void onMouseState(Object sender, MouseState event);
}
