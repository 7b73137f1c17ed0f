/*
 * Reads an int, stores it as the count of the CountdownActor held as engine state 7, switches to
 * that state and returns 1.
 */
package app.action2;

import java.io.DataInputStream;

import app.engine.CountdownActor;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;

public class InvokeMenuAction extends Action {

	private int menuId;
	
	@Override
	public byte execute(Event event) {
		CountdownActor countdown = (CountdownActor) GameContext.getInstance().getState(7);
		// The count is set before switching, so it is already in place when state 7 becomes
		// current.
		countdown.setCount(menuId);
		GameContext.getInstance().switchState(7);
		return 1;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		menuId = stream.readInt();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
