/*
 * Loads and exposes one motion path. read fills parallel x and y offset arrays from the stream and
 * returns the same object, so it can be chained after construction; both arrays stay null until
 * then.
 */
package app.input;

import java.io.DataInputStream;

/**
 * One motion path: the x and y offsets an animated element takes step by step (a text's glyphs,
 * an effect frame).
 */
public class Effect {
	private short[] offsetsX;
	private short[] offsetsY;

	/** short n, then n pairs (short x, short y). */
	public Effect read(DataInputStream in) throws Exception {
		int n = in.readShort();
		offsetsX = new short[n];
		offsetsY = new short[n];
		// Entry i of both arrays is the offset pair of step i.
		for (int i = 0; i < n; i++) {
			offsetsX[i] = in.readShort();
			offsetsY[i] = in.readShort();
		}
		return this;
	}

	public short[] getOffsetsX() {
		return offsetsX;
	}

	public short[] getOffsetsY() {
		return offsetsY;
	}
}
