/*
 * Action that sets or clears one flag bit on a target actor, with the target id, the bit number
 * and the set-or-clear choice read from a stream.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.game.rule.ActorAction;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class FlagEffect extends ActorAction implements Command {
   private byte flagBit;
   private boolean setFlag;

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.targetId = dataInput.readShort();
      this.flagBit = dataInput.readByte();
      this.setFlag = dataInput.readBoolean();
   }

   @Override
   protected final void apply(Actor context, Actor target) {
      // bits 32 and above live in the second flag word
      if (this.setFlag) {
         if (this.flagBit < 32) {
            target.setFlag(1 << this.flagBit);
         } else {
            // Subtraction binds tighter than the shift, so bit 40, for example, becomes 1 << 8 in
            // the extra word.
            target.setExtraFlag(1 << this.flagBit - 32);
         }
      } else if (this.flagBit < 32) {
         target.clearFlag(1 << this.flagBit);
      } else {
         target.clearExtraFlag(1 << this.flagBit - 32);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
