/*
 * Values for a linear tween of one value: a type code, a step per unit, a loop flag and a finish
 * listener; dispose resets elapsed only.
 */
package app.ui.widget;

import util.Releasable;

public class Tween implements Releasable {
	public int elapsed = 0;
	public int duration;
	public int endValue;
	public boolean loop;
	public EventCallback listener;
	public byte type;
	public float step;
	public float startValue;

	public Tween(byte type, int start, int end, int duration, boolean loop,
			EventCallback finishListener) {
		this.type = type;
		this.duration = duration;
		this.startValue = (float) start;
		this.endValue = end;
		this.listener = finishListener;
		this.loop = loop;
		// The difference is divided as a float: from 0 to 10 over 4 gives 2.5.
		this.step = (float) (end - start) / duration;
	}

	@Override
	public void dispose() {
		this.elapsed = 0;
		this.listener = null;
	}
}
