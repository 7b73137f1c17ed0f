/*
 * Finds the actor with the stream's object id in the battle of the event, which must be a
 * BaseActor, and marks it finished only when it is an AnimatedTileRenderer.
 */
package app.action2;

import java.io.DataInputStream;

import app.view.AnimatedTileRenderer;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;

public class CallCutsceneAction extends Action {

	private short objectId;

	@Override
	public byte execute(Event event) {
		BaseActor actor = getActor(((BaseActor)event).getBattle(), objectId);
		// Actors of other types are left unchanged, and the action still returns 0.
		if (actor instanceof AnimatedTileRenderer)
			((AnimatedTileRenderer)actor).markFinished();
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		objectId = stream.readShort();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
