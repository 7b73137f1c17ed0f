/*
 * The timed setValues stores a per-frame step that drawContent applies before drawing, so the bar
 * moves only as frames are drawn.
 */
package app.scrolllist;

import app.graphics.Canvas;
import app.ui.widget.Display2;

/**
 * Widget type 3: a bar filled in the fore colour by the share of value between min and max. The
 * timed form moves the shown value to the new one over a number of frames.
 */
public class ValueDisplay extends BaseTable {

	private int min;
	private int max;
	private int value;
	private float shown;
	private float step;
	private int framesLeft;

	public ValueDisplay() {
	}

	public void setValues(int min, int max, int value) {
		this.min = min;
		this.max = max;
		this.value = value;
		shown = value;
		framesLeft = 0;
	}

	public void setValues(int min, int max, int value, int duration) {
		this.min = min;
		this.max = max;
		this.value = value;
		framesLeft = duration;
		// Float division from the value shown now: shown 20 moving to 50 over 10 frames gives a
		// step of 3.
		step = (value - shown) / duration;
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void drawContent(Canvas g) {
		if (framesLeft > 0) {
			shown += step;
			if (--framesLeft == 0) {
				// The last frame snaps to the exact target, so float rounding leaves no gap.
				shown = value;
			}
		}
		super.drawContent(g);
		if (max > min) {
			// Clamped, so a value outside min..max draws an empty or full bar: with min 0, max 200
			// and shown 50, a 100-pixel bar fills 25 pixels.
			float share = Math.max(0f, Math.min(1f, (shown - min) / (max - min)));
			g.setColor(getForeColor());
			g.fillRect(0, 0, (int) (getWidth() * share), getHeight());
		}
	}

	@Override
	public void copyFrom(Display2 source) {
		super.copyFrom(source);
		ValueDisplay v = (ValueDisplay) source;
		// Uses the untimed form, so a copy starts at the source's target value with no animation.
		setValues(v.min, v.max, v.value);
	}

	@Override
	public Object clone() {
		ValueDisplay c = new ValueDisplay();
		c.copyFrom(this);
		return c;
	}

	@Override
	public boolean isContainer() {
		return false;
	}
}
