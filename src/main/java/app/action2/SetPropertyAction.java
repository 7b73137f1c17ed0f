/*
 * Recomputes one property of an actor in the battle of the event, which must be a BaseActor, from
 * its current value, a value-type code and two int operands.
 */
package app.action2;

import java.io.DataInputStream;

import app.gamelogic.EventOps;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;

public class SetPropertyAction extends Action {

	private int operand1, operand2;
	private short objectId;
	private byte valueType, propertyIndex;
	
	@Override
	public byte execute(Event event) {
		BaseActor actor = getActor(((BaseActor)event).getBattle(), objectId);
		// propertyIndex is a signed byte, so a stored value of 128 or more reads as negative and
		// makes the array access throw.
		actor.setProperty(propertyIndex, EventOps.computeIntValue(valueType,
				actor.properties[propertyIndex], operand1, operand2));
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		objectId = stream.readShort();
		propertyIndex = stream.readByte();
		valueType = stream.readByte();
		operand1 = stream.readInt();
		operand2 = stream.readInt();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
