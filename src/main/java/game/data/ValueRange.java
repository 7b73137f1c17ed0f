/*
 * Holds one stream-loaded six-float curve with an index, a kind and a clamped flag. readArray
 * reads a short-counted batch, and clamp evaluates the curve at a level, bounded by columns 4 and
 * 5.
 */
package game.data;

import app.io.StreamReadable;
import java.io.DataInputStream;

public class ValueRange implements StreamReadable {
	public boolean clamped;

	private float[] values;

	public short index;

	public byte kind;

	public static ValueRange[] readArray(DataInputStream is) throws Exception {
		short count = is.readShort();
		ValueRange[] result = null;
		// A count of zero or less yields null rather than an empty array.
		if (count > 0) {
			result = new ValueRange[count];
			for (int i = 0; i < count; i++) {
				result[i] = new ValueRange();
				result[i].readFrom(is);
			}
		}
		return result;
	}

	@Override
	public void readFrom(DataInputStream is) throws Exception {
		this.index = is.readShort();
		this.kind = is.readByte();
		this.values = new float[6];
		for (int i = 0; i < 6; i++)
			this.values[i] = is.readFloat();
		this.clamped = is.readBoolean();
	}

	public int clamp(int level) {
		int result = PropertyTable.evaluate(level, this.values);
		if (result < this.values[4])
			result = (int)this.values[4];
		else if (result > this.values[5])
			result = (int)this.values[5];
		return result;
	}
}
