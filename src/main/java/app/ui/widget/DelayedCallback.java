/*
 * Fires onFire on every (delaySteps+1)-th event and resets the count to 0; earlier events only
 * increment it. With delaySteps 2, events one and two count and event three fires.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class DelayedCallback implements Listener {
	private DelayCounter counter = null;

	public DelayedCallback(int delaySteps) {
		this.counter = new DelayCounter();
		this.counter.setTarget(delaySteps);
	}

	@Override
	public void onEvent(Object... args) {
		if (this.counter.isAtTarget()) {
			this.counter.setCount(0);
			onFire(args[0], this.counter);
		} else {
			this.counter.increment();
		}
	}

	public abstract void onFire(Object sender, DelayCounter counter);
}
