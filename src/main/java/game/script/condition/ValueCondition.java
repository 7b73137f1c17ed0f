package com.zendetix.adhesive.script.condition;

import com.zendetix.adhesive.itemdata.MessageData;
import com.zendetix.adhesive.script.Condition;
import com.zendetix.adhesive.script.Context;

import java.io.DataInputStream;

/**
 * Checks whether a message entry's mode equals a given value.
 */
public class ValueCondition extends Condition {

	private short index;   // index into the message table
	private byte value;

	@Override
	public final void read(DataInputStream in) throws Exception {
		// Fields are read in stream order, a short then a byte; reordering these reads shifts
		// every later field of the script.
		this.index = in.readShort();
		this.value = in.readByte();
	}

	@Override
	public final boolean test(Context ctx) {
		// The index is not range-checked, so an index outside the message table throws instead of
		// yielding false.
		MessageData msg = (MessageData) GameData.getMessages()[this.index];
		return msg.getMode() == this.value;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
