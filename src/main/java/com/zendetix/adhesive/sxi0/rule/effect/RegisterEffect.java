/*
 * Action that puts a target actor into the state held in its properties[15], turns it to a
 * direction chosen by targetKind, then refreshes its animation.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.game.rule.ActorAction;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.adhesive.util.Directions;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class RegisterEffect extends ActorAction implements Command {
   private byte targetKind;

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.targetId = dataInput.readShort();
      this.targetKind = dataInput.readByte();
   }

   @Override
   protected final void apply(Actor context, Actor target) {
      target.setState(target.properties[15]);
      // Kinds 0 to 3 are used directly as the direction. Kind 4 picks a random one, 6 faces
      // opposite the direction in properties[16], 7 takes properties[14] and 8 its opposite. Kind
      // 5 and any other keep the current direction.
      switch (this.targetKind) {
         case 0:
         case 1:
         case 2:
         case 3:
            target.setDirection(this.targetKind);
            break;
         case 4:
            // Math.random() is below 1.0, so the truncated product is always 0 to 3.
            target.setDirection((byte)(Math.random() * 4.0));
            break;
         case 5:
         default:
            break;
         case 6:
            target.setDirection(Directions.opposite((byte)target.properties[16]));
            break;
         case 7:
            target.setDirection((byte)target.properties[14]);
            break;
         case 8:
            target.setDirection(Directions.opposite((byte)target.properties[14]));
      }

      target.updateAnimation();
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
