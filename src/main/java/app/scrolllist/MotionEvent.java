/*
 * View event carrying two byte values, a type and a direction, set and read through plain
 * accessors; both are zero until set.
 */
package app.scrolllist;

import app.ui.widget.ViewEvent;

public class MotionEvent extends ViewEvent {

	private byte type;

	private byte direction;

	public MotionEvent() {

	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getDirection() {
		return direction;
	}

	public byte getType() {
		return type;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

}
