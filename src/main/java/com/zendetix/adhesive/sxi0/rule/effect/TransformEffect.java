/*
 * Action that shows or hides one of the renderer's two overlays at an offset from a target actor.
 * Mode 0 drives the primary overlay and mode 1 the secondary; any other mode does nothing.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.app.GameContext;
import com.zendetix.adhesive.game.render.Renderer;
import com.zendetix.adhesive.game.rule.ActorAction;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class TransformEffect extends ActorAction implements Command {
   private short x;
   private short y;
   private short w;
   private byte mode;
   /**
    * Taken from the game context when the effect is constructed, so the renderer must exist by
    * then.
    */
   private Renderer renderer = GameContext.getInstance().getRenderer();

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.targetId = dataInput.readShort();
      this.x = dataInput.readShort();
      this.y = dataInput.readShort();
      this.w = dataInput.readShort();
      this.mode = dataInput.readByte();
   }

   @Override
   protected final void apply(Actor context, Actor target) {
      short baseX = target.getX();
      // The field y is the horizontal offset and w the vertical offset added to the target's
      // position, while x is an index into the target's variables.
      int x = baseX + this.y;
      short baseY = target.getY();
      int y = baseY + this.w;
      // A stored value of 100 gives an alpha of 1.0, while -100 gives exactly -1.0, the only value
      // that hides the overlay.
      float alpha = target.variables[this.x] / 100.0F;
      boolean visible = alpha != -1.0F;
      switch (this.mode) {
         case 0:
            if (visible) {
               this.renderer.showPrimary(x, y, alpha);
            } else if (this.renderer.primary != null) {
               this.renderer.primary.setVisible(false);
            }
            break;
         case 1:
            if (visible) {
               this.renderer.showSecondary(x, y, alpha);
            } else if (this.renderer.secondary != null) {
               this.renderer.secondary.setVisible(false);
            }
            break;
         case 2:
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
