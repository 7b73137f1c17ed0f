/*
 * Turns stick direction changes into engine key events for the joystick that owns this handler, or
 * forwards the stick angle in mode 4. In the direction modes, it first releases the key of the
 * previous direction and then presses the key of the new one. Other modes, such as 9, produce no
 * events.
 */
package com.zendetix.adhesive.input;

import com.zendetix.adhesive.view.Engine;

final class DirectionChangeHandler extends StickHandler 
{
   final DirectionalJoystick owner;
   
   DirectionChangeHandler(DirectionalJoystick owner) 
   {
      super();
      this.owner = owner;      
   }
   
   @Override
   public final void handle(Object node, Stick evt)
   {
      Engine inputState = Engine.getInstance();
      switch (owner.mode)
      {
         case 0:
         case 1:
         case 2:
         case 3:
         case 5:
         case 6:
         case 7:
         case 8:
            // Direction codes 0, 1, 2, 3, 9, 10, 11 and 12 each map to one key of the owner. Any
            // other code, such as the -1 set on release, matches no case, so it adds no release or
            // press.
            byte d = evt.getDirection();
            byte p = evt.getPreDirection(); 
            // release the key of the previous direction before pressing the new one
            if(d != p)
            {
               switch (p)
               {            
                  case 0:
                     inputState.keyReleased(owner.keyForSector0());
                  break;
                  case 1:
                     inputState.keyReleased(owner.keyForSector1());
                  break;
                  case 2:
                     inputState.keyReleased(owner.sectorB);
                  break;
                  case 3:
                     inputState.keyReleased(owner.sectorC);
                  break;
                  case 9:
                     inputState.keyReleased(owner.sectorA);
                  break;
                  case 10:
                     inputState.keyReleased(owner.sectorF);
                  break;
                  case 11:
                     inputState.keyReleased(owner.sectorD);
                  break;
                  case 12:
                     inputState.keyReleased(owner.sectorE);
                  break;
               }
            }
            // This runs even when the direction is unchanged, so the same key can be pressed
            // again. Example: a change from 2 to 9 releases sectorB and then presses sectorA.
            switch (d)
            {
               case 0:
                  inputState.keyPressed(owner.keyForSector0());
               break;
               case 1:
                  inputState.keyPressed(owner.keyForSector1());
               break;
               case 2:
                  inputState.keyPressed(owner.sectorB);
               break;
               case 3:
                  inputState.keyPressed(owner.sectorC);
               break;
               case 9:
                  inputState.keyPressed(owner.sectorA);
               break;
               case 10:
                  inputState.keyPressed(owner.sectorF);
               break;
               case 11:
                  inputState.keyPressed(owner.sectorD);
               break;
               case 12:
                  inputState.keyPressed(owner.sectorE);
               break;
            }
            
         break;
         
         case 4:
            // In angle mode no keys are sent; the engine gets the raw angle in radians, including
            // -1.0 after release.
            inputState.updateAngle(evt.getAngle());
         break;
      
      }
   }
}
