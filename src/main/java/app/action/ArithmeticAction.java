/*
 * Applies an integer operation to one slot of a target actor's customData array, using an opcode
 * and a min/max pair from a binary record. readFrom must run first and fixes the 13-byte layout: a
 * short target key, a short slot index, a byte opcode, then two ints.
 */
package app.action;

import java.io.DataInputStream;
import script.TargetAction;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;

public class ArithmeticAction extends TargetAction implements StreamReadable {

	private short targetIndex;
	private byte opCode;
	private int minValue;
	private int maxValue;

	@Override
	protected void apply(BaseActor source, BaseActor target) {
		int[] customData = target.customData;
		// The slot's current value goes in and the computed value replaces it in place.
		customData[targetIndex] = EventOps.computeIntValue(opCode,
				customData[targetIndex], minValue, maxValue);
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		targetKey = stream.readShort();
		targetIndex = stream.readShort();
		opCode = stream.readByte();
		minValue = stream.readInt();
		maxValue = stream.readInt();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
