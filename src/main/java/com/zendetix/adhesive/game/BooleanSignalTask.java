/*
 * When run, posts Boolean.TRUE to the doneSignal of the AsyncLoader it was built with.
 */
package com.zendetix.adhesive.game;

final class BooleanSignalTask
  implements Runnable
{
  final AsyncLoader owner;

  BooleanSignalTask(AsyncLoader paramLoader)
  {
    this.owner = paramLoader;
  }

  public final void run()
  {
    this.owner.doneSignal.post(Boolean.TRUE);
  }
}
