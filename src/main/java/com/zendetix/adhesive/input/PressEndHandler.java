/*
 * Marks the end of a press on a drag joystick by setting pressEnded. DragMoveHandler clears it
 * again when a move passes the threshold.
 */
package com.zendetix.adhesive.input;

import com.zendetix.framework.dispatch.PointerEvent;
import com.zendetix.framework.dispatch.PointerHandler;

final class PressEndHandler extends PointerHandler 
{
   final DragJoystick owner;
   PressEndHandler(DragJoystick owner)
   {
      super();
      this.owner = owner;
   }
   
   @Override
   public final void handle(Object node, PointerEvent evt)
   {
      owner.pressEnded = true;
   }

}
