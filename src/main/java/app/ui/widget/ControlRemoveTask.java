/*
 * Posted by ControlRemoveCallback: sets the display state to ViewEvent.EMPTY, then runs the done
 * callback if one is set.
 */
package app.ui.widget;

class ControlRemoveTask implements Runnable {
	final ControlRemoveCallback owner;

	ControlRemoveTask(ControlRemoveCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.display.setState(ViewEvent.EMPTY);
		if (this.owner.callback != null)
			this.owner.display.runCallback(this.owner.callback);
	}
}
