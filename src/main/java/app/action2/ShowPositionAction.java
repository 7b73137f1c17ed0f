/*
 * Works like ShowEffectAction, but instead of fixed numbers the slide target takes the position of
 * an actor looked up in the battle of the event.
 */
package app.action2;

import java.io.DataInputStream;

import app.engine.SpriteSlide;
import app.text.GameContext;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;

public class ShowPositionAction extends Action {

	private short objectId, offset;
	
	@Override
	public byte execute(Event event) {
	
		BaseActor actor = getActor(((BaseActor)event).getBattle(), objectId);
		SpriteSlide slide = (SpriteSlide) GameContext.getInstance().getState(3);
		// The actor's getX and getY values are read when execute runs, and offset is passed as the
		// third argument.
		slide.setTarget(actor.getX(), actor.getY(), offset);
		GameContext.getInstance().switchState(3);
		return 1;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		objectId = stream.readShort();
		offset = stream.readShort();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
