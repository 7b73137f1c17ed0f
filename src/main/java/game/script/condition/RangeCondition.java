/*
 * Condition that resolves an actor from the event's battle by index. It compares one of that
 * actor's properties, chosen by slot, against arg using the comparator opcode.
 */
package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

public class RangeCondition extends Condition {

	private short index;
	private byte slot;
	private byte op; // comparator opcode
	private int arg;

	@Override
	public final void readFrom(DataInputStream in) throws Exception {
		this.index = in.readShort();
		this.slot = in.readByte();
		this.op = in.readByte();
		this.arg = in.readInt();
	}

	@Override
	public final boolean check(Event ctx) {
		BaseActor sprite = this.getActor(((BaseActor) ctx).getBattle(), this.index);
		// slot indexes the actor's properties array directly, so it must lie within that array's
		// bounds.
		int v = sprite.properties[this.slot];
		return MathUtil.compareInt(v, this.op, this.arg);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
