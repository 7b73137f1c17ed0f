/*
 * Turns a listener call into onTag, with args[0] as the sender and args[1] cast to Tag.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class TagCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		Tag markedObject = (Tag) args[1];
		onTag(args[0], markedObject);
	}

	public abstract void onTag(Object sender, Tag markedObject);
}
