/*
 * Skips eleven leading bytes (an int, an int, a byte and a short). It then reads three short
 * lists, each preceded by a signed byte count, into listA, listB and listC in that order.
 */
package game.data;

import java.io.DataInputStream;

public final class TileTable implements StreamRecord {

	private short[] listB;
	private short[] listA;
	private short[] listC;

	protected TileTable(GameDatabase db) {
	}

	@Override
	public StreamRecord read(DataInputStream in) throws Exception {
		in.readInt();
		in.readInt();
		in.readByte();
		in.readShort();
		// A negative count byte stays negative after the short cast and makes the allocation
		// throw.
		short countB = (short) in.readByte();
		listA = new short[countB];
		for (int i = 0; i < countB; i++) {
			listA[i] = in.readShort();
		}
		short countC = (short) in.readByte();
		listB = new short[countC];
		for (int i = 0; i < countC; i++) {
			listB[i] = in.readShort();
		}
		short countD = (short) in.readByte();
		listC = new short[countD];
		for (int i = 0; i < countD; i++) {
			listC[i] = in.readShort();
		}
		return this;
	}

	public short[] getListB() {
		return listB;
	}

	@Override
	public void dispose() {
		listA = null;
		listB = null;
		listC = null;
	}

	public short[] getListC() {
		return listC;
	}
}
