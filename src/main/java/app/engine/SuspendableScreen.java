package app.engine;

import app.graphics.BitmapFont;
import app.graphics.Font;

public abstract class SuspendableScreen extends RestartActor
{
	private boolean paused;
	protected Font  uiPainter=BitmapFont.getDefault();

	@Override
	public void start()
	{
		// A paused screen re-enters without running the parent's start logic, so its state is
		// kept.
		if (!paused) {super.start();}
	}

	@Override
	public void dispose()
	{
		super.dispose();
		uiPainter = null;
	}

	/**
	 * Only the next start reads this flag; changing it does not resume or suspend anything at
	 * once.
	 */
	public final void setPaused(boolean flag)
	{paused = flag;}
}
