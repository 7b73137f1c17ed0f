/*
 * Does nothing when executed, but readFrom still reads two shorts so that the stream stays lined
 * up for the next record.
 */
package app.action2;

import java.io.DataInputStream;

import game.script.Action;
import game.script.Event;

public class NoOpAction extends Action {
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		stream.readShort();
		stream.readShort();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public byte execute(Event event) {
		return 0;
	}
}
