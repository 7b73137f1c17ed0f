package app.graphics;

import util.Releasable;

// This interface defines a font, and its size and drawing properties.
public interface Font extends Releasable {
	/**
	 * Implementations may multiply these factors by their current text-size scale.
	 */
	void setScale(float arg1, float arg2);

	int measureWidth(CharSequence arg1);

	int getWidth();

	void setTextSize(int arg1);

	int getHeight();
}
