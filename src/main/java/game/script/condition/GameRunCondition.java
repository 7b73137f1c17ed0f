/*
 * Script condition on the engine's run state, queried from the GameContext singleton on every
 * check rather than stored.
 */
package game.script.condition;

import app.text.GameContext;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds when the engine is (or, with expected false, is not) in its run state. Layout: bool
 * expected.
 */
public class GameRunCondition extends Condition {
   private boolean expected;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      // One byte is read; any non-zero value reads as true.
      expected = stream.readBoolean();
   }

   @Override
   public boolean check(Event event) {
      return GameContext.getInstance().isInStateGameRun() == expected;
   }
}
