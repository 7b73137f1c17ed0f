/*
 * Adjusts one Attribute taken from the game data's task array: readFrom loads its index, an
 * operation code and a byte delta, and execute feeds these to EventOps.applyIntOp along with the
 * current value.
 */
package app.action2;

import java.io.DataInputStream;

import app.gamelogic.EventOps;
import game.data.Attribute;
import game.script.Action;
import game.script.Event;

public class AdjustValueAction extends Action {

	private byte operation, delta;
	private short valueIndex;
	
	@Override
	public byte execute(Event event) {
		Attribute attrib = (Attribute) gameData.getTasks()[valueIndex];
		// The int result is narrowed to short, so results outside the short range wrap around.
		attrib.setValue((short) EventOps.applyIntOp(operation, attrib.getValue(), delta));
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		valueIndex = stream.readShort();
		operation = stream.readByte();
		delta = stream.readByte();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
