/*
 * Script action that stores a value read from the stream into the variable store at engine slot 7,
 * then refreshes that slot so the new value takes effect.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.screen.VariableStore;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;
import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public class CounterAction extends Action {

	/**
	 * Read as a four-byte int and written unchanged on each execution.
	 */
	private int value;

	@Override
	public final void read(DataInputStream in) throws Exception {
		this.value = in.readInt();
	}

	@Override
	public final byte execute(Context ctx) {
		// Update the counter value first.
		VariableStore store = (VariableStore) Engine.getInstance().get(7);
		store.setValue(this.value);

		// Then refresh the same slot.
		Engine.getInstance().refresh(7);
		return 1;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
