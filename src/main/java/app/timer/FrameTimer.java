/*
 * Keeps timed tip texts in a list that addTip fills and drawTip both draws and prunes by
 * wall-clock time. Every access to the list holds its lock, so tips can be added while another
 * thread draws.
 */
package app.timer;

import app.graphics.BitmapFont;
import app.graphics.Canvas;
import app.graphics.Font;
import util.Releasable;

import java.util.ArrayList;
import java.util.List;

/**
 * Tip texts shown for a while over the screen: each tip is drawn at its place until its duration
 * (milliseconds) has passed, then dropped.
 */
public class FrameTimer implements Releasable {

	private final List<Tip> tips = new ArrayList<Tip>();

	/**
	 * color is RGB (opaque); align takes the anchor bits of Canvas.drawText; width is the wrap
	 * width (0 for none); size is the text size (0 keeps the font's).
	 */
	public void addTip(int x, int y, String text, long duration, long color, byte width, byte align, short size,
			short lineSpacing, short paddingY, short shadowOffset) {
		if (text == null) {
			return;
		}
		Tip tip = new Tip();
		tip.x = x;
		tip.y = y;
		tip.text = text;
		// Wall-clock expiry: a duration of 0 or less expires at the next draw.
		tip.until = System.currentTimeMillis() + duration;
		// Forces the alpha byte to opaque: 0x336699 becomes 0xFF336699.
		tip.color = 0xFF000000 | (int) color;
		tip.align = align;
		tip.size = size;
		tip.paddingY = paddingY;
		tip.shadowOffset = shadowOffset;
		synchronized (tips) {
			tips.add(tip);
		}
	}

	public void reset() {
		synchronized (tips) {
			tips.clear();
		}
	}

	/** Draws the live tips moved by (x, y) and drops the expired ones. */
	public void drawTip(Canvas canvas, int x, int y) {
		long now = System.currentTimeMillis();
		synchronized (tips) {
			// Walking backwards keeps removals from shifting the entries still to check.
			for (int i = tips.size() - 1; i > -1; i--) {
				if (tips.get(i).until <= now) {
					tips.remove(i);
				}
			}
			if (tips.isEmpty()) {
				return;
			}
			Font font = BitmapFont.getDefault();
			canvas.setFont(font);
			for (Tip tip : tips) {
				if (tip.size > 0) {
					// The size stays on the shared default font, so a later tip with size 0 draws
					// at the last size set.
					font.setTextSize(tip.size);
				}
				int ty = y + tip.y + tip.paddingY;
				if (tip.shadowOffset != 0) {
					// The shadow goes first, in opaque black shifted by the offset on both axes,
					// so the text is drawn over it.
					canvas.setColor(0xFF000000);
					canvas.drawText(tip.text, x + tip.x + tip.shadowOffset, ty + tip.shadowOffset, tip.align);
				}
				canvas.setColor(tip.color);
				canvas.drawText(tip.text, x + tip.x, ty, tip.align);
			}
		}
	}

	@Override
	public void dispose() {
		reset();
	}

	private static final class Tip {
		int x;
		int y;
		String text;
		long until;
		int color;
		int align;
		short size;
		short paddingY;
		short shadowOffset;
	}
}
