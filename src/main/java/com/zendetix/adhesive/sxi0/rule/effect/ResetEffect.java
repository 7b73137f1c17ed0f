/*
 * Action that asks the target actor's scene to restore using the value in the target's
 * properties[1]; the stream holds only the target id.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.game.rule.ActorAction;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class ResetEffect extends ActorAction implements Command {
   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.targetId = dataInput.readShort();
   }

   @Override
   protected final void apply(Actor context, Actor target) {
      target.getScene().restore((int)target.properties[1]);
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
