/*
 * Reads one enemy record from a binary stream and exposes its kind, its successor sprite sheet and
 * its description text. The successor index is stored one-based and resolved against the
 * database's sprite table. The text id is looked up through the GameContext singleton.
 */
package game.data;

import java.io.DataInputStream;
import app.text.GameContext;

public final class EnemyData extends PropertyTable {
	private int textId;

	private short[] targetIds;

	private short[] rewardIds;

	private byte kind;

	private short[] linkIds;

	private short nextIndex;

	private GameDatabase database;

	protected EnemyData(GameDatabase database) {
		super(false);
		this.database = database;
	}

	@Override
	public StreamRecord read(DataInputStream input) throws Exception {
		this.kind = input.readByte();
		// Count bytes are signed, so a stored count above 127 reads as negative and the array
		// allocation throws.
		byte count = input.readByte();
		this.targetIds = new short[count];
		int i;
		for (i = 0; i < count; i++)
			this.targetIds[i] = input.readShort();
		input.readByte();
		input.readInt();
		this.textId = input.readInt();
		this.nextIndex = input.readShort();
		// The stored value is one-based: 5 becomes sprite index 4, and 0 becomes -1, which
		// getNextData reports as having no successor.
		this.nextIndex = (short)(this.nextIndex - 1);
		count = input.readByte();
		this.linkIds = new short[count];
		for (i = 0; i < count; i++)
			this.linkIds[i] = input.readShort();
		count = input.readByte();
		this.rewardIds = new short[count];
		for (i = 0; i < count; i++)
			this.rewardIds[i] = input.readShort();
		super.read(input);
		return this;
	}

	public byte getKind() {
		return this.kind;
	}

	public SpriteSheet getNextData() {
		if (this.nextIndex == -1)
			return null;
		return (SpriteSheet) this.database.getSpriteDatas()[this.nextIndex];
	}

	@Override
	public void dispose() {
		super.dispose();
		this.targetIds = null;
		this.linkIds = null;
		this.rewardIds = null;
	}

	public String getDescription() {
		return GameContext.getInstance().getText(this.textId);
	}
}
