/*
 * Script condition on an actor's flag bits, tested through checkFlag and matched against the
 * stored expectation.
 */
package game.script.condition;

import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds when an actor's flag bits are all set (or, with expected false, not all set). Layout:
 * short actor, int mask, bool expected.
 */
public class ActorFlagCondition extends Condition {
   private short actorId;
   private int mask;
   private boolean expected;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      mask = stream.readInt();
      expected = stream.readBoolean();
   }

   @Override
   public boolean check(Event event) {
      // The actor is looked up anew in the event actor's battle world on every check, so a flag
      // change shows at once.
      return getActor(((BaseActor) event).getBattle(), actorId).checkFlag(mask) == expected;
   }
}
