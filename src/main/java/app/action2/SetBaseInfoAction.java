/*
 * Rewrites one base-info slot of an actor in the battle of the event, which must be a BaseActor.
 */
package app.action2;

import java.io.DataInputStream;

import app.gamelogic.EventOps;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;

public class SetBaseInfoAction extends Action {

	private int operand1, operand2;
	private short objectId;
	private byte valueType, index;
	
	@Override
	public byte execute(Event event) {
		
		BaseActor actor = getActor(((BaseActor)event).getBattle(), objectId);
		// The current value is read through getValueOf with first argument 0 and passed to
		// computeIntValue along with both operands.
		int value = actor.getValueOf(0, index);
		
		// The result is narrowed to short, so anything beyond the short range wraps around.
		actor.setBaseInfo(index, (short)
				EventOps.computeIntValue(valueType, value, operand1, operand2));
		
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		// The record is 12 bytes: a short id, two bytes, then two ints.
		objectId = stream.readShort();
		index = stream.readByte();
		valueType = stream.readByte();
		operand1 = stream.readInt();
		operand2 = stream.readInt();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
