/*
 * Condition that holds when the answer to whether the tested actor is the scene's current player
 * matches the loaded expected flag.
 */
package com.zendetix.adhesive.sxi0.rule.condition;

import com.zendetix.adhesive.game.rule.ActorCondition;
import com.zendetix.adhesive.game.scene.Scene;
import com.zendetix.adhesive.game.scene.actor.Actor;

import java.io.DataInputStream;

public class CurrentPlayerCondition extends ActorCondition {
   private boolean expected;

   @Override
   protected final boolean test(Actor context) {
      return (Scene.getPlayer() == context) == this.expected;
   }

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      // The stream order is a short actor id and then a boolean, and the data must follow it.
      this.actorId = dataInput.readShort();
      this.expected = dataInput.readBoolean();
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
