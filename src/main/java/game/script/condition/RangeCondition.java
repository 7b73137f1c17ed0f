package com.zendetix.adhesive.script.condition;

import com.zendetix.util.compare.Comparator;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.script.Condition;
import com.zendetix.adhesive.script.Context;

import java.io.DataInputStream;

public class RangeCondition extends Condition {

	private short index;
	private byte slot;
	private byte op; // comparator opcode
	private int arg;

	@Override
	public final void read(DataInputStream in) throws Exception {
		// Stream layout is short, byte, byte, int; the reads must stay in this order to match the
		// encoded script.
		this.index = in.readShort();
		this.slot = in.readByte();
		this.op = in.readByte();
		this.arg = in.readInt();
	}

	@Override
	public final boolean test(Context ctx) {
		EntityContext sprite = this.resolve(((EntityContext) ctx).getWorld(), this.index);
		// The slot byte is signed, so a stored value above 127 becomes negative and fails as an
		// array index.
		int v = sprite.values[this.slot];
		return Comparator.compare(v, this.op, this.arg);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
