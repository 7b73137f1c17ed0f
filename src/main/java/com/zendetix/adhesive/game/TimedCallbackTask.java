/*
 * Passes the current Clock time to the stored TimeCallback when run.
 */
package com.zendetix.adhesive.game;

import com.zendetix.platform.callback.TimeCallback;
import com.zendetix.platform.time.Clock;

final class TimedCallbackTask implements Runnable
{
	final GameManager task;
	final TimeCallback callback;

	TimedCallbackTask(GameManager task, TimeCallback arg)
	{
		this.task = task;
		this.callback = arg;
	}

	public final void run()
	{
		// Time is sampled when run executes, not when the task is created.
		long l = Clock.now();
		this.callback.onTime(l);
	}
}
