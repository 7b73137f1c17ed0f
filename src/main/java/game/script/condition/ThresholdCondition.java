/*
 * Condition that fetches an entry from gameData by attributeId and compares its value against a
 * byte threshold using the comparator opcode.
 */
package game.script.condition;

import app.events.MathUtil;
import game.data.Attribute;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Checks whether a game attribute's value passes a comparison against a
 * threshold.
 */
public class ThresholdCondition extends Condition {

	private short attributeId;
	private byte op; // comparator opcode
	/**
	 * Signed byte, so thresholds range from -128 to 127 and are widened to int for the comparison.
	 */
	private byte threshold;

	@Override
	public final void readFrom(DataInputStream in) throws Exception {
		this.attributeId = in.readShort();
		this.op = in.readByte();
		this.threshold = in.readByte();
	}

	@Override
	public final boolean check(Event ctx) {
		Attribute attr = gameData.getTask(this.attributeId);
		int value = attr.getValue();
		return MathUtil.compareInt(value, this.op, this.threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
