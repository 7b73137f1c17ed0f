package game.script.condition;

import game.data.TextIdList;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Checks whether a message entry's mode equals a given value.
 */
public class ValueCondition extends Condition {

	private short index;   // index into the message table
	private byte value;

	@Override
	public final void readFrom(DataInputStream in) throws Exception {
		// Fields are read in stream order, a short then a byte; reordering these reads shifts
		// every later field of the script.
		this.index = in.readShort();
		this.value = in.readByte();
	}

	@Override
	public final boolean check(Event ctx) {
		// The index is not range-checked, so an index outside the message table throws instead of
		// yielding false.
		TextIdList msg = (TextIdList) gameData.getMissionDatas()[this.index];
		return msg.getType() == this.value;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
