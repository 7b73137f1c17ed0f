/*
 * Action that writes a fixed integer into a variable of the context actor's scene and returns 0.
 * The stream holds the variable id as a short followed by the value as an int.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.sxi0.rule.Action;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class VariableEffect extends Action implements Command {
   private short variableId;
   private int value;

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.variableId = dataInput.readShort();
      this.value = dataInput.readInt();
   }

   @Override
   public final void reset(Actor context) {
      super.reset(context);
   }

   @Override
   public final int execute(Actor context) {
      // The value is the constant read in load and is not resolved when the action runs.
      context.getScene().setVariable(this.variableId, this.value);
      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
