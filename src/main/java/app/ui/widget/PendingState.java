/*
 * Pairs a generation number with a paint callback; dispose sets the generation to 0 and drops the
 * callback.
 */
package app.ui.widget;

import util.Releasable;

public class PendingState implements Releasable {
	public int generation;

	public PaintCallback callback;

	@Override
	public void dispose() {
		generation = 0;
		callback = null;
	}
}
