/*
 * Sets three stream shorts as the target of the SpriteSlide held as engine state 3, then switches
 * to that state and returns 1.
 */
package app.action2;

import java.io.DataInputStream;

import app.engine.SpriteSlide;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;

public class ShowEffectAction extends Action {

	private short param1, param2, param3;
	
	@Override
	public byte execute(Event event) {
		SpriteSlide slide = (SpriteSlide) GameContext.getInstance().getState(3);
		// The target is set before switchState, so it is already in place when state 3 becomes
		// current.
		slide.setTarget(param1, param2, param3);
		GameContext.getInstance().switchState(3);
		return 1;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		param1 = stream.readShort();
		param2 = stream.readShort();
		param3 = stream.readShort();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
