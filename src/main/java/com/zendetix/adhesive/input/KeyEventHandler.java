/*
 * Turns pointer events on a control into engine key events. Pointer type 0 presses pressKey and
 * type 1 releases releaseKey, and other types are ignored. The two codes are separate, so the
 * released key can differ from the pressed key.
 */
package com.zendetix.adhesive.input;

import com.zendetix.adhesive.view.Engine;
import com.zendetix.framework.dispatch.PointerEvent;
import com.zendetix.framework.dispatch.PointerHandler;

final class KeyEventHandler extends PointerHandler 
{
   final int releaseKey;
   final int pressKey;
   final JoystickBase owner;
   
   KeyEventHandler(JoystickBase owner, int releaseKey, int pressKey) 
   {
      super();
      this.owner = owner;
      this.releaseKey = releaseKey;
      this.pressKey = pressKey;
   }
   
   @Override
   public final void handle(Object node, PointerEvent evt)
   {
      switch(evt.getMouseType())
      {
         case 0:
            Engine.getInstance().keyPressed(pressKey);
         break;
         case 1:
            Engine.getInstance().keyReleased(releaseKey);
         break;
      }
   }
}
