/*
 * Script condition that passes at random, for chance-based event lines.
 */
package game.script.condition;

import app.events.MathUtil;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds with the given chance out of 10000, drawn anew on each check. Layout: short chance.
 */
public class RandomCondition extends Condition {
   private short chance;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      chance = stream.readShort();
   }

   @Override
   public boolean check(Event event) {
      // Each call makes a fresh draw, so checking the same line twice can give different answers;
      // a chance of 2500 passes one time in four.
      return MathUtil.chance(chance, 10000);
   }
}
