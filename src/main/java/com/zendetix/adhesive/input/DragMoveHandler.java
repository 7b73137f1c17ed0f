/*
 * Handles pointer moves on a drag joystick along the single axis chosen by its vertical flag, and
 * ignores moves shorter than the threshold. A dragSpeed of 0 resets the drag state and records the
 * raw delta. A nonzero dragSpeed starts a fixed-size move of ±dragSpeed through fixedMove. Any
 * move past the threshold sets moving and clears pressEnded, which PressEndHandler sets again when
 * the press ends.
 */
package com.zendetix.adhesive.input;

import com.zendetix.framework.dispatch.PointerEvent;
import com.zendetix.framework.dispatch.PointerHandler;

final class DragMoveHandler extends PointerHandler 
{
   final DragJoystick owner;
   DragMoveHandler(DragJoystick owner)
   {
      super();
      this.owner = owner;
   }
   
   @Override
   public final void handle(Object node, PointerEvent evt)
   {
      // Cleared first, so a move below the threshold leaves the owner not moving.
      owner.moving = false;
      if (owner.dragSpeed == 0)
      {
         DragJoystick.resetDragState(owner);
         
         if (owner.vertical)
         {
            if (Math.abs(evt.getDeltaY()) >= owner.threshold)
            {
               owner.moveDelta = evt.getDeltaY();
               owner.moving = true;
               owner.pressEnded = false;
            }
         }
         else
         {
            if (Math.abs(evt.getDeltaX()) >= owner.threshold)
            {
               owner.moveDelta = evt.getDeltaX();
               owner.moving = true;
               owner.pressEnded = false;
            }
         }
      }
      else
      {
         float md;
         if (owner.vertical)
         {
            if (Math.abs(evt.getDeltaY()) >= owner.threshold)
            {
               // Only the sign of the delta counts. Example: threshold 5, dragSpeed 3 and deltaY
               // -7 give md -3.
               md = evt.getDeltaY() > 0 ? owner.dragSpeed : -owner.dragSpeed;
               owner.moving = true;
               owner.pressEnded = false;
            }
            else
            {
               md = 0f;
            }
         }
         else
         {
            if (Math.abs(evt.getDeltaX()) >= owner.threshold)
            {
               md = evt.getDeltaX() > 0 ? owner.dragSpeed : -owner.dragSpeed;
               owner.moving = true;
               owner.pressEnded = false;
            }
            else
            {
               md = 0f;
            }
         }
         // A zero md means the threshold was not reached, so no fixed move starts.
         if (md != 0f)
         {
            owner.fixedMove(md, owner.moveDuration);
         }
      }
   }
}
