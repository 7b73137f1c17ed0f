/*
 * Drawing surface contract: a current clip and a separate saved clip, a translation, draw color,
 * alpha and font state, and primitives for lines, rectangles, arcs, text and textures, with
 * beginBatch and endBatch bracketing drawing.
 */
package app.graphics;

import util.Releasable;

public interface Canvas extends Releasable {

	void restoreClip();

	void beginBatch();

	void drawLine(int x1, int y1, int x2, int y2, int lineWidth);

	int getClipHeight();

	void translate(int dx, int dy);

	void drawString(String text, int x, int y, int width, int height, int anchor);

	Font getDefaultFont();

	/**
	 * Stores a saved rectangle, read back through the getSavedClip getters, apart from the current
	 * clip that setClipRect and the getClip getters handle.
	 */
	void setSavedClip(int left, int top, int right, int bottom);

	void fillArc(int x, int y, int radius, int startAngle, int count, boolean direction);

	void setDrawColor(int color);

	void drawTextOutlined(String text, int x, int y, int anchor, int outlineColor, int textColor);

	void drawRect(int x, int y, int width, int height);

	void fillRect(int x, int y, int width, int height);

	int getClipX();

	void drawText(String text, int x, int y, int anchor);

	int getSavedClipY();

	int getVirtualHeight();

	int getVirtualWidth();

	/**
	 * Draws the source rectangle of a texture at x, y with a 0-7 transform, a scale, a rotation in
	 * degrees about originX, originY and an opacity byte (-1 opaque); color is passed on unused.
	 */
	void drawTexture(Dimensions texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, int color, int transform, float scaleX, float scaleY, float rotation, float originX, float originY, byte opacity);

	int getTranslateX();

	void setFont(Font font);

	void setClipRect(int x, int y, int width, int height);

	int getClipY();

	int getSavedClipHeight();

	/**
	 * Takes the color as one packed int; the overload below takes alpha, red, green and blue as
	 * separate values.
	 */
	void setColor(int color);

	int getClipWidth();

	int getTranslateY();

	void setColor(int alpha, int red, int green, int blue);

	void endBatch();

	void setShader(int shaderId);

	int getSavedClipWidth();

	int getSavedClipX();

	int getDrawColor();

	void setGlobalAlpha(int alpha);

	void drawTextInWidth(String text, int x, int y, int width, int anchor);
}
