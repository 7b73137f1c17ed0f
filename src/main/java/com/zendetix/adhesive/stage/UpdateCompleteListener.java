/*
 * On any event, resumes the owning controller's script and then refreshes its state, in that
 * order.
 */
package com.zendetix.adhesive.stage;

import com.zendetix.core.event.Event;
import com.zendetix.core.event.EventListener;

final class UpdateCompleteListener extends EventListener
{
	final StageController owner;

	UpdateCompleteListener(StageController param)
	{
		this.owner = param;
	}

	public final void onEvent(Object sender, Event e)
	{
		owner.continueScript();
		owner.refreshState();
	}
}
