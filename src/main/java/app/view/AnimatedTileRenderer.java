/*
 * Abstract actor that holds a hit-result state byte, the rectangle the unit keeps to, and the
 * sprite sheet it draws from. Subclasses supply the behaviour; drawLabel centres a text drawer on
 * a box.
 */
package app.view;

import app.graphics.Canvas;
import game.data.SpriteSheet;
import game.data.TextDrawer;
import game.save.SceneManager;

/**
 * Levelled unit drawn from a sprite sheet of the game data: the common base of the hero (Player)
 * and the enemies (LevelledUnit).
 */
public abstract class AnimatedTileRenderer extends BaseActor
{
	/** 0 after a hit that landed, 1 after one that missed or when out of hit points, 2 (finished) is kept. */
	protected byte state;
	protected short previousTarget = -1;
	protected short delayTimer = -1;
	protected byte priority = Byte.MAX_VALUE;
	protected int elapsed;
	/** Area the unit keeps to (saved with the hero). */
	protected short boundsLeft;
	protected short boundsTop;
	protected short boundsRight;
	protected short boundsBottom;
	private SpriteSheet source;

	protected AnimatedTileRenderer(SceneManager scene)
	{
		super(scene);
	}

	/**
	 * The sheet the unit's job or enemy record names; null when it names none.
	 */
	public void setSource(SpriteSheet source)
	{
		this.source = source;
	}

	public SpriteSheet getSource()
	{
		return source;
	}

	/** Puts the unit in the finished state (2), which hits no longer change. */
	public void markFinished()
	{
		state = 2;
	}

	/**
	 * Draws the label with the given drawer; reset restarts its animation first.
	 */
	protected void drawLabel(Canvas canvas, TextDrawer textDrawer, int x, int y, int width, int height, boolean overflow, boolean reset)
	{
		if (reset) {
			// The reset happens before drawing, so the first frame shown is the restarted one.
			textDrawer.resetCursor();
		}
		// The drawer gets the centre of the box: x 10 with width 40 gives 30.
		textDrawer.drawDefault(canvas, x + (width >> 1), y + (height >> 1), overflow);
	}
}
