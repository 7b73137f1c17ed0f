/*
 * Resets the owning GameScreen each time onReady is called.
 */
package com.zendetix.adhesive.game;

import com.zendetix.adhesive.engine.script.ReadyHandler;

final class ReadyCallback implements ReadyHandler
{
  final GameScreen owner;

  ReadyCallback(GameScreen paramScreen)
  {
    this.owner = paramScreen;
  }

  public final void onReady()
  {
    this.owner.reset();
  }
}
