/*
 * Reads a flag id and an int value, then on execute passes both to applyFlags on the battle of the
 * event, which must be a BaseActor.
 */
package app.action2;

import java.io.DataInputStream;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;

public class SetFlagAction extends Action {

	private int value;
	private short flagId;
	
	@Override
	public byte execute(Event event) {
		((BaseActor)event).getBattle().applyFlags(flagId, value);
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		flagId = stream.readShort();
		value = stream.readInt();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
