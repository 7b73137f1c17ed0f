/*
 * Turns a listener call into onPaint, with args[0] as the sender and args[1] cast to PaintContext.
 */
package app.ui.widget;

import app.events.Listener;

public abstract class PaintCallback implements Listener {
	@Override
	public void onEvent(Object... args) {
		PaintContext context = (PaintContext) args[1];
		onPaint(args[0], context);
	}

	public abstract void onPaint(Object sender, PaintContext context);
}
