/*
 * Immutable pointer-down position; both coordinates are fixed at construction and only read
 * afterwards.
 */
package app.input;

/**
 * Where a pointer went down.
 */
public class TouchPoint {

	private final int x;

	private final int y;

	public TouchPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
