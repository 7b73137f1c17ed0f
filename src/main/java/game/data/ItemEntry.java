/*
 * Reads one item reference from a stream in a fixed order: a type byte, a short id and an int
 * count, exposed through read-only getters.
 */
package game.data;

import app.io.StreamReadable;
import java.io.DataInputStream;

public class ItemEntry implements StreamReadable {
	private int itemCount;

	private byte itemType;

	private short itemId;

	public int getItemCount() {
		return this.itemCount;
	}

	public short getItemID() {
		return this.itemId;
	}

	public byte getItemType() {
		return this.itemType;
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		this.itemType = in.readByte();
		this.itemId = in.readShort();
		this.itemCount = in.readInt();
	}
}
