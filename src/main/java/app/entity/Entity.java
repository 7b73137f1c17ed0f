/*
 * Holds the layer renderers and the fade state the engine paints with. applyFade and
 * applyReverseFade store a centre and a clamped opacity. paint covers the whole surface in black
 * at that opacity. draw and drawAlt create the top or bottom panel renderer on first use, then
 * show it.
 */
package app.entity;

import app.graphics.Canvas;
import app.render.Renderer;

/**
 * The engine's screen effects: the world and UI layers' settings, the HUD panels the run state
 * hides, and the screen fade the fade state drives (a centre and a progress from 0 to 1).
 */
public class Entity {
	public Renderer renderer = new Renderer();
	public Renderer uiRenderer = new Renderer();
	public Renderer topRenderer;
	public Renderer bottomRenderer;

	private int fadeX;
	private int fadeY;
	/** Opacity of the black cover: 0 clear, 1 black. */
	private float fade;

	/** Fades out towards black around (x, y): progress 1 is fully black. */
	public void applyFade(int x, int y, float progress) {
		fadeX = x;
		fadeY = y;
		// Clamping keeps progress outside 0..1 from giving a negative or overfull opacity, e.g.
		// 1.4 becomes 1.
		fade = clamp(progress);
	}

	/** Fades in from black around (x, y): progress 1 is fully clear. */
	public void applyReverseFade(int x, int y, float progress) {
		fadeX = x;
		fadeY = y;
		// Inverting progress means 0.25 leaves opacity 0.75, so the screen clears as progress
		// rises.
		fade = clamp(1f - progress);
	}

	/** Shows the top panel at (x, y) with the given opacity. */
	public void draw(int x, int y, float alpha) {
		// The panel renderer is made once and then reused, so settings from earlier calls stay on
		// it.
		if (topRenderer == null) {
			topRenderer = new Renderer();
		}
		show(topRenderer, x, y, alpha);
	}

	/** Shows the bottom panel at (x, y) with the given opacity. */
	public void drawAlt(int x, int y, float alpha) {
		if (bottomRenderer == null) {
			bottomRenderer = new Renderer();
		}
		show(bottomRenderer, x, y, alpha);
	}

	private static void show(Renderer panel, int x, int y, float alpha) {
		panel.setVisible(true);
		panel.setOffset(x, y);
		panel.setOpacity(alpha);
	}

	public float getFade() {
		return fade;
	}

	public int getFadeX() {
		return fadeX;
	}

	public int getFadeY() {
		return fadeY;
	}

	/** Covers the screen with black at the fade's opacity. */
	public void paint(Canvas canvas, int width, int height) {
		if (fade > 0f) {
			// The opacity goes into bits 24 to 31 with the colour bits zero, e.g. fade 0.5 gives
			// 127 there, a half-black cover.
			canvas.setColor((int) (fade * 255) << 24);
			canvas.fillRect(0, 0, width, height);
		}
	}

	private static float clamp(float v) {
		return v < 0f ? 0f : (v > 1f ? 1f : v);
	}
}
