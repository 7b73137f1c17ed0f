/*
 * Sets the GameManager state to 1 on any event it receives, whatever the sender.
 */
package com.zendetix.adhesive.stage;

import com.zendetix.adhesive.game.GameManager;
import com.zendetix.core.event.Event;
import com.zendetix.core.event.EventListener;

final class ResumeListener extends EventListener
{
	final PauseMenu owner;

	ResumeListener(PauseMenu param)
	{
		this.owner = param;
	}

	public final void onEvent(Object sender, Event e)
	{
		GameManager.getInstance().setState(1);
	}
}
