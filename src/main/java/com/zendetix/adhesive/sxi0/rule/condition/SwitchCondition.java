/*
 * Condition that asks the context actor's scene whether that actor is active and compares the
 * answer with a loaded flag. It reads no actor id, so it always tests the context actor itself.
 */
package com.zendetix.adhesive.sxi0.rule.condition;

import com.zendetix.adhesive.game.rule.Condition;
import com.zendetix.adhesive.game.scene.Scene;
import com.zendetix.adhesive.game.scene.actor.Actor;

import java.io.DataInputStream;

public class SwitchCondition extends Condition {
   private boolean expected;

   @Override
   public final boolean evaluate(Actor context) {
      Scene owner = context.getScene();
      return this.expected == owner.isActive(context);
   }

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      // The stream holds only this one boolean.
      this.expected = dataInput.readBoolean();
   }

   @Override
   public final void reset(Actor context) {
      super.reset(context);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
