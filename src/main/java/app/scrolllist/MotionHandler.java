/*
 * Adapts the generic listener callback: args[0] is the sender and args[1] must be a MotionEvent;
 * both go to onMotion.
 */
package app.scrolllist;

import app.events.Listener;

public abstract class MotionHandler implements Listener {

	public void onEvent(Object... args) {
		MotionEvent evtArgs = (MotionEvent) args[1];
		onMotion(args[0], evtArgs);
	}

	public abstract void onMotion(Object gq, MotionEvent state);
}
