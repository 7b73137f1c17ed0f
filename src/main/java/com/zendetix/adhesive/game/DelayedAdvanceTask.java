/*
 * Moves the owning screen toward a stored target when run and sets its phase to movedPhase if
 * tryMoveTo succeeds or blockedPhase if not.
 */
package com.zendetix.adhesive.game;

final class DelayedAdvanceTask
  implements Runnable
{
  final GameScreen owner;
  final int targetX;
  final int targetY;

  DelayedAdvanceTask(GameScreen paramScreen, int paramInt1, int paramInt2)
  {
    this.owner = paramScreen;
    this.targetX = paramInt1;
    this.targetY = paramInt2;
  }

  public final void run()
  {
    // The input buffer is emptied before the move attempt, whatever the outcome.
    this.owner.inputBuffer.clear();
    if (this.owner.tryMoveTo(this.targetX, this.targetY, true, this.owner.moveSpeed, 1.0F))
      ((GameScreen)this.owner).phase.set(this.owner.movedPhase);
    else
      ((GameScreen)this.owner).phase.set(this.owner.blockedPhase);
  }
}
