/*
 * Condition on the pointer that holds when the current pointer type equals the loaded type and the
 * actor's hit test result matches the expected flag.
 */
package com.zendetix.adhesive.sxi0.rule.condition;

import com.zendetix.adhesive.app.GameContext;
import com.zendetix.adhesive.game.rule.ActorCondition;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.engine.input.Pointer;

import java.io.DataInputStream;

public class MouseCondition extends ActorCondition {
   private byte mouseType;
   private boolean expected;

   @Override
   protected final boolean test(Actor context) {
      Pointer mouse = GameContext.getInstance().getPointer();
      // With no pointer, or with a different pointer type, the result is false even when expected
      // is false.
      return mouse != null && mouse.getMouseType() == this.mouseType ? this.expected == context.hitTest(mouse) : false;
   }

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      // The stream order is a short actor id, a byte pointer type, then a boolean.
      this.actorId = dataInput.readShort();
      this.mouseType = dataInput.readByte();
      this.expected = dataInput.readBoolean();
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
