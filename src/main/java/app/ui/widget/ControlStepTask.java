/*
 * Posted when a step walk ends: sets the display state to ViewEvent.EMPTY and, if a callback
 * exists, registers it under Display2.stepKey.
 */
package app.ui.widget;

class ControlStepTask implements Runnable {
	final ControlStepCallback owner;

	ControlStepTask(ControlStepCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.display.setState(ViewEvent.EMPTY);
		if (this.owner.callback != null)
			this.owner.display.getRegistry().addListener(Display2.stepKey,
					this.owner.callback);
	}
}
