/*
 * A plain container control whose clone builds a new instance and copies this one's state into it.
 */
package com.zendetix.adhesive.runtime.ui;

public class ControlBase extends ContainerControl {
	public ControlBase() {
	}

	public ControlBase(int w, int h) {
		super(w, h);
	}

	@Override
	public Object clone() {
		ControlBase clone = new ControlBase();
		clone.copyFrom(this);
		return clone;

	}
}
