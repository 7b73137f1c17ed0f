/*
 * Record read from a data stream: one big-endian short, the sheet id, which is returned by
 * getSheetId.
 */
package game.data;

import java.io.DataInputStream;

/**
 * Table 13: the sprite sheet (animation id) that a hero job or an enemy is drawn from.
 */
public final class SpriteSheet implements StreamRecord {

	private short sheetId;

	protected SpriteSheet(GameDatabase db) {
	}

	@Override
	public StreamRecord read(DataInputStream in) throws Exception {
		this.sheetId = in.readShort();
		return this;
	}

	public short getSheetId() {
		return this.sheetId;
	}

	/**
	 * Holds nothing that needs releasing.
	 */
	@Override
	public void dispose() {
	}
}
