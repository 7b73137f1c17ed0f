/*
 * Base for rule actions: a subclass reads its parameters from a binary stream in load, then runs
 * against an actor in execute.
 */
package com.zendetix.adhesive.sxi0.rule;

import com.zendetix.adhesive.game.scene.actor.Actor;

import java.io.DataInputStream;

public abstract class Action extends RuleElement {
   protected Actor context;

   @Override
   public void reset() {
      this.context = null;
      super.reset();
   }

   public abstract int execute(Actor actor);

   public abstract void load(DataInputStream input) throws Exception;
}
