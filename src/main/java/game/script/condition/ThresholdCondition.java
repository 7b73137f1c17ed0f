package com.zendetix.adhesive.script.condition;

import com.zendetix.util.compare.Comparator;
import com.zendetix.adhesive.itemdata.AttributeData;
import com.zendetix.adhesive.script.Condition;
import com.zendetix.adhesive.script.Context;

import java.io.DataInputStream;

/**
 * Checks whether a game attribute's value passes a comparison against a
 * threshold.
 */
public class ThresholdCondition extends Condition {

	private short attributeId;
	private byte op; // comparator opcode
	private byte threshold;

	@Override
	public final void read(DataInputStream in) throws Exception {
		// Stream layout is short, byte, byte; the threshold is a signed byte, so it only covers
		// -128 to 127.
		this.attributeId = in.readShort();
		this.op = in.readByte();
		this.threshold = in.readByte();
	}

	@Override
	public final boolean test(Context ctx) {
		// The attribute id is used directly as an array index with no bounds check.
		AttributeData attr = (AttributeData) GameData.getAttributes()[this.attributeId];
		int value = attr.getValue();
		return Comparator.compare(value, this.op, this.threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
