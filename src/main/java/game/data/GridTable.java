/*
 * Reads two short arrays, each preceded by a signed byte count, so each holds at most 127 values.
 * A negative count makes the array allocation throw NegativeArraySizeException.
 */
package game.data;

import java.io.DataInputStream;

public final class GridTable implements StreamRecord {

	private short[] valuesA;
	private short[] valuesB;

	protected GridTable(GameDatabase db) {
	}

	@Override
	public StreamRecord read(DataInputStream in) throws Exception {
		byte n = in.readByte();
		this.valuesA = new short[n];
		for (int i = 0; i < n; i++) {
			this.valuesA[i] = in.readShort();
		}
		n = in.readByte();
		this.valuesB = new short[n];
		for (int j = 0; j < n; j++) {
			this.valuesB[j] = in.readShort();
		}
		return this;
	}

	@Override
	public void dispose() {
		this.valuesA = null;
		this.valuesB = null;
	}
}
