/*
 * Condition that compares an actor's properties[9] with a loaded index and holds when the result
 * of that equality test matches the expected flag.
 */
package com.zendetix.adhesive.sxi0.rule.condition;

import com.zendetix.adhesive.game.rule.ActorCondition;
import com.zendetix.adhesive.game.scene.actor.Actor;

import java.io.DataInputStream;

public class RegisterCondition extends ActorCondition {
   private short registerIndex;
   private boolean expected;

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.actorId = dataInput.readShort();
      this.registerIndex = dataInput.readShort();
      this.expected = dataInput.readBoolean();
   }

   @Override
   protected final boolean test(Actor context) {
      // For example, index 3 with expected false holds for any actor whose properties[9] is not 3.
      return (context.properties[9] == this.registerIndex) == this.expected;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
