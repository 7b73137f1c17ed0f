/*
 * Maps an actor's world position to screen coordinates by subtracting the TileMap scroll offset.
 * It also dispatches frame commands by kind, either to the world or to effects on the entity that
 * GameContext holds. The fade commands are placed at the screen position, shifted by the frame's
 * source size.
 */
package game.entity;

import app.anim.Frame;
import app.sprite.TileMap;
import app.text.GameContext;
import app.entity.Entity;
import game.save.GameWorld;

public abstract class Sprite extends Locatable {
   /**
    * Example: y 300, offsetY 100, accumulatedY 20 and centerY 60 give 300 - 60 = 240.
    */
   public final int getScreenY() {
      int offset = TileMap.getOffsetY() + TileMap.getAccumulatedY() - TileMap.getCenterY();
      int y = this.getY();

      return y - offset;
   }

   private void moveToSmooth(Frame frame) {
      // Mirroring flips the horizontal shift. The short cast wraps any value outside the short
      // range.
      short dx = (short)(this.isMirrored() ? -frame.getSrcWidth() : frame.getSrcWidth());
      int x = this.getScreenX() + dx;
      int y = this.getScreenY() + frame.getSrcHeight();
      // The frame mode is read in tenths, so mode 5 gives a factor of 0.5.
      float factor = frame.getMode() / 10.0F;
      this.getEngine().applyReverseFade(x, y, factor);
   }

   private void clearActorFlags(GameWorld world) {
      world.clearActorFlags();
   }

   private void applyPulse(GameWorld world, Frame frame) {
      world.setPulse(frame.getFlagA(), frame.getFlagB(), frame.getFlagC(), frame.getFlagD());
   }

   private void moveTo(Frame frame) {
      short dx = (short)(this.isMirrored() ? -frame.getSrcWidth() : frame.getSrcWidth());
      int x = this.getScreenX() + dx;
      int y = this.getScreenY() + frame.getSrcHeight();
      float factor = frame.getMode() / 10.0F;
      this.getEngine().applyFade(x, y, factor);
   }

   private void stopMainEffect() {
      // Each renderer may be absent, so it is only deactivated when it is present.
      if (this.getEngine().renderer != null) {
         this.getEngine().renderer.setActive(false);
      }

   }


   /**
    * Looked up on every call, so it always reflects the current context entity.
    */
   private Entity getEngine() {
      return GameContext.getInstance().getEntity();
   }

   public void applyCommand(GameWorld world, Frame frame) {
      // Kind 1 combines kinds 5, 7 and 9. Kind 2 and any unlisted kind do nothing.
      switch(frame.getKind2()) {
      case 1:
         stopAllEffects(world);
         break;
      case 3:
         applyPulse(world, frame);
         break;
      case 4:
         onCollide();
         break;
      case 5:
         clearActorFlags(world);
         break;
      case 6:
         moveToSmooth(frame);
         break;
      case 7:
         stopMainEffect();
         break;
      case 8:
         moveTo(frame);
         break;
      case 9:
         stopSubEffect();
      }

   }

   private void stopAllEffects(GameWorld world) {
      clearActorFlags(world);
      stopMainEffect();
      stopSubEffect();
   }

   public final int getScreenX() {
      int offset = TileMap.getOffsetX() + TileMap.getAccumulatedX() - TileMap.getCenterX();
      int x = this.getX();

      return x - offset;
   }

   private void stopSubEffect() {
      if (this.getEngine().uiRenderer != null) {
         this.getEngine().uiRenderer.setActive(false);
      }

   }

   public abstract void onCollide();

}
