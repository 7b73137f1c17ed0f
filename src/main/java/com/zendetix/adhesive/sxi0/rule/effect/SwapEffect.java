/*
 * Action that calls replaceMLG on a target actor with two values taken from its own variables
 * array, at the two indexes read after the target id.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.game.rule.ActorAction;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class SwapEffect extends ActorAction implements Command {
   private short firstIndex;
   private short secondIndex;

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.targetId = dataInput.readShort();
      this.firstIndex = dataInput.readShort();
      this.secondIndex = dataInput.readShort();
   }

   @Override
   protected final void apply(Actor context, Actor target) {
      // Both indexes must be valid for the target's variables array, and each value is narrowed to
      // a short.
      target.replaceMLG((short)target.variables[this.firstIndex], (short)target.variables[this.secondIndex]);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
