/*
 * Places the FadeEffect of engine state 5 relative to an actor on screen, then switches to that
 * state and returns 1.
 */
package app.action2;

import java.io.DataInputStream;

import app.engine.FadeEffect;
import app.text.GameContext;
import app.view.BaseActor;
import game.entity.Sprite;
import game.script.Action;
import game.script.Event;

public class ShowMessageAction extends Action {

	private short objectId, offsetX, offsetY, width, height, fontSize;
	private byte style;
	
	@Override
	public byte execute(Event event) {
		// The event must be a BaseActor, since its battle is used to look up the actor by
		// objectId.
		Sprite e = getActor(((BaseActor)event).getBattle(), objectId);
		FadeEffect fade = (FadeEffect) GameContext.getInstance().getState(5);
		// The box origin is the actor's screen position plus the stored offsets; for example, an
		// actor at screen position 100,40 with offsets 8,-16 gives 108,24.
		fade.configure(e.getScreenX() + offsetX, e.getScreenY() + offsetY,
				width, height, fontSize, style);
		GameContext.getInstance().switchState(5);
		return 1;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		objectId = stream.readShort();
		offsetX = stream.readShort();
		offsetY = stream.readShort();
		// The style byte sits between the offsets and the width in the stream, so the read order
		// must match exactly.
		style = stream.readByte();
		width = stream.readShort();
		height = stream.readShort();
		fontSize = stream.readShort();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
