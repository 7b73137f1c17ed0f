/*
 * Runs the group's normal update only while no action is pending.
 */
package app.engine;

public class DelayedStep extends GroupActor {
	@Override
	public void update() {
		boolean inchang = hasPending();
		if (inchang)// action is doing
			return;
		super.update();
	}
}
