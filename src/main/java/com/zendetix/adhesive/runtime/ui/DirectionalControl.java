/*
 * A UI event that carries a single byte direction, set and read through plain accessors.
 */
package com.zendetix.adhesive.runtime.ui;

import com.zendetix.gui.animation.UiEvent;

public final class DirectionalControl extends UiEvent {
	private byte direction;

	public final byte getDirection() {
		return direction;
	}

	public final void setDirection(byte direction) {
		this.direction = direction;
	}
}
