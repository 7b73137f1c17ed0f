/*
 * Copies five values read from the stream into TileMap's static scroll settings, so the change
 * holds for all later TileMap use, not for one map.
 */
package app.action2;

import java.io.DataInputStream;

import game.script.Action;
import game.script.Event;
import app.sprite.TileMap;

/**
 * Script action implementation for setting global tile map scroll parameters.
 *
 */
public class SetGlobalsAction extends Action {

	private byte flagA;
	private short flagB, flagC, flagD, flagE;
	
	/**
	 * Until readFrom runs, flagA is -1 and the four shorts are 0, and these are the values execute
	 * would pass on.
	 */
	public SetGlobalsAction() {
		flagA = -1;
	}
	
	@Override
	public byte execute(Event event) {
		TileMap.setScrollDirection(flagA);
		TileMap.setScrollSpeed(flagB);
		TileMap.setMovePeriod(flagC);
		TileMap.setSpeedStep(flagD);
		TileMap.setAccelPeriod(flagE);
		return 0;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		// The record is one byte followed by four shorts, in the same order as the setters in
		// execute.
		flagA = stream.readByte();
		flagB = stream.readShort();
		flagC = stream.readShort();
		flagD = stream.readShort();
		flagE = stream.readShort();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
