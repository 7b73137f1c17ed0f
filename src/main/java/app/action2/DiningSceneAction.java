package app.action2;

import java.io.DataInputStream;

import game.save.GameSaveManager;
import app.text.GameContext;
import app.text.GameEngine;
import game.script.Action;
import game.script.Event;

/**
 * Script action implementation for dining scene related mode changes.
 * <br/><br/>
 * Available subtypes:
 * <br/><br/>
 * 0 - save to the game archive record<br/>
 * 1 - returns 1 without saving<br/>
 * 2 - save to the super system variates record<br/>
 *
 */
public class DiningSceneAction extends Action {

	private byte mode;
	
	@Override
	public byte execute(Event event) {
		
		GameEngine engine = GameContext.getInstance();
		
		GameSaveManager save = engine.getSceneAddin().getSceneController();

		// Any mode other than 0, 1 or 2 does nothing and returns 0.
		switch (mode) {
		
		case 0:
			save.saveRecord(engine.getGameArchiveRecordID(), -1, ".dining" );
			break;
			
		case 1:
			// Mode 1 is the only path that returns 1.
			return 1;
			
		case 2:
			save.saveRecord( engine.getSuperSystemVariatesRecordID(), -1, ".table" );
			break;
		}
		
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		mode = stream.readByte();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
