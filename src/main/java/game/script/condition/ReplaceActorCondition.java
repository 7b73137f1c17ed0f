/*
 * Script condition on the actor-replacement mapping, read through the inherited getActorId.
 */
package game.script.condition;

import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds when an actor id currently stands for the given one in the runner's replacement map.
 * Layout: short actor, short replacement.
 */
public class ReplaceActorCondition extends Condition {
   private short actorId;
   private short replacementId;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      replacementId = stream.readShort();
   }

   @Override
   public boolean check(Event event) {
      // Only the mapped id is compared; no actor object is looked up.
      return getActorId(actorId) == replacementId;
   }
}
