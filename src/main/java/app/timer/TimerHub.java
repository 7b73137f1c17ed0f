/*
 * Schedules screen texts counted in drawn frames, shared through a lazily made singleton that
 * dispose clears. scheduleText builds an entry whose wait counts down first. drawTimers then draws
 * the entry each frame and counts its showing down. Each repeat gets a new random length, until
 * the repeats run out. All access holds the list's lock.
 */
package app.timer;

import app.graphics.BitmapFont;
import app.graphics.Canvas;
import app.graphics.Font;
import game.entity.Locatable;
import util.Releasable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Timed on-screen texts of the scene: each waits its delay (frames), then shows for its duration
 * (frames; none: until cleared), as often as its repeat count says. A text tied to an actor is
 * placed relative to the actor.
 */
public class TimerHub implements Releasable {

	private static TimerHub instance;

	private final List<Entry> entries = new ArrayList<Entry>();
	private final Random random = new Random();

	public static TimerHub getInstance() {
		if (instance == null) {
			instance = new TimerHub();
		}
		return instance;
	}

	/** Shows the text after delay frames until the scene clears it. */
	public void showText(String text, byte layoutType, byte alignment, int x, int y, int width, int height,
			short fontSize, Locatable target, int delay) {
		// Duration -1 makes nextDuration return -1, which drawTimers never counts down, so the
		// text stays until clear.
		scheduleText(text, layoutType, alignment, x, y, width, height, fontSize, -1, (short) -1, (short) -1, (byte) 1,
				target, delay);
	}

	/**
	 * Each showing lasts a random number of frames between durationMin and durationMax; color -1
	 * is white.
	 */
	public void scheduleText(String text, byte layoutType, byte alignment, int x, int y, int width, int height,
			short fontSize, int color, short durationMin, short durationMax, byte repeatCount, Locatable target,
			int delay) {
		if (text == null) {
			return;
		}
		Entry e = new Entry();
		e.text = text;
		e.alignment = alignment;
		e.x = x;
		e.y = y;
		e.width = width;
		e.height = height;
		e.fontSize = fontSize;
		e.color = color;
		e.durationMin = durationMin;
		e.durationMax = durationMax;
		// A repeat count below 1 still shows the text once.
		e.repeats = repeatCount < 1 ? 1 : repeatCount;
		e.target = target;
		e.wait = delay;
		e.left = nextDuration(e);
		synchronized (entries) {
			entries.add(e);
		}
	}

	private int nextDuration(Entry e) {
		if (e.durationMin < 0) {
			return -1;
		}
		int lo = Math.min(e.durationMin, e.durationMax);
		int hi = Math.max(e.durationMin, e.durationMax);
		// Inclusive and order-free: min 5, max 3 gives 3 + nextInt(3), that is 3 to 5 frames.
		return lo + random.nextInt(hi - lo + 1);
	}

	/** One frame: draws the texts being shown and counts their frames down. */
	public void drawTimers(Canvas canvas) {
		synchronized (entries) {
			for (int i = entries.size() - 1; i > -1; i--) {
				Entry e = entries.get(i);
				if (e.wait > 0) {
					e.wait--;
					continue;
				}
				draw(canvas, e);
				// The text is drawn on its last frame too, and the next showing follows at once
				// with no wait: 2 repeats of 4 frames draw it on 8 frames in a row.
				if (e.left > 0 && --e.left == 0) {
					if (--e.repeats <= 0) {
						entries.remove(i);
					} else {
						e.left = nextDuration(e);
					}
				}
			}
		}
	}

	private void draw(Canvas canvas, Entry e) {
		Font font = BitmapFont.getDefault();
		if (e.fontSize > 0) {
			font.setTextSize(e.fontSize);
		}
		canvas.setFont(font);
		canvas.setColor(e.color == -1 ? 0xFFFFFFFF : e.color);
		// The 1 bit adds half the width and the 8 bit the whole width; the 2 and 32 bits do the
		// same with the height, so alignment 3 on a 100 by 40 box moves the point by (50, 20).
		int x = e.x + ((e.alignment & 1) != 0 ? e.width >> 1 : (e.alignment & 8) != 0 ? e.width : 0);
		int y = e.y + ((e.alignment & 2) != 0 ? e.height >> 1 : (e.alignment & 32) != 0 ? e.height : 0);
		if (e.target != null) {
			// The actor's position is added at each draw, so a tied text follows the actor as it
			// moves.
			x += e.target.getX();
			y += e.target.getY();
		}
		canvas.drawText(e.text, x, y, e.alignment == 0 ? 20 : e.alignment);
	}

	public void clear() {
		synchronized (entries) {
			entries.clear();
		}
	}

	@Override
	public void dispose() {
		clear();
		instance = null;
	}

	private static final class Entry {
		String text;
		byte alignment;
		int x;
		int y;
		int width;
		int height;
		short fontSize;
		int color;
		short durationMin;
		short durationMax;
		int repeats;
		int left;
		int wait;
		Locatable target;
	}
}
