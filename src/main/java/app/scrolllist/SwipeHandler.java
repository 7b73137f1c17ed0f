/*
 * Turns the generic listener call into a typed onSwipe call; an args[1] of another type throws
 * ClassCastException.
 */
package app.scrolllist;

import app.events.Listener;

/**
 * Listener adapter: args[0] is the sender and args[1] must be a SwipeState.
 */
public abstract class SwipeHandler implements Listener {

	@Override
	public void onEvent(Object... args) {
		SwipeState state = (SwipeState) args[1];
		onSwipe(args[0], state);
	}

	public abstract void onSwipe(Object source, SwipeState state);
}
