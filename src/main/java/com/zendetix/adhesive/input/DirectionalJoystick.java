/*
 * On-screen joystick that keeps a knob inside a circular base and turns its position into a
 * direction code or an angle, depending on mode. Touch handlers added in init feed positions to
 * the static moveStick. It clamps the knob, stores it as the current position and updates the
 * shared Stick. When the stick reports a change, it dispatches the stick to every handler under
 * handlerKey. One of those handlers is the DirectionChangeHandler, which turns codes into key
 * presses. readFrom must run before use, because the mode, the key codes and the radius come from
 * the stream.
 */
package com.zendetix.adhesive.input;

import com.zendetix.adhesive.codec.ByteCodec;
import com.zendetix.adhesive.game.graphic.AnimatedGraphic;
import com.zendetix.adhesive.game.graphic.Graphic;
import com.zendetix.adhesive.game.graphic.ImageGraphic;
import com.zendetix.framework.util.Handler;
import com.zendetix.glue.render.RenderContext;
import java.io.DataInputStream;

public final class DirectionalJoystick extends JoystickBase
{
   /**
    * One static key, so the direction handlers of every instance are registered and dispatched
    * under the same object.
    */
   static final Object handlerKey = new Object(); 
   Stick stick;
   byte mode;
   /**
    * Key codes read in readFrom; DirectionChangeHandler presses them for direction codes 11, 9, 3,
    * 2, 10 and 12 in this order of fields.
    */
   int sectorD;
   int sectorA;
   int sectorC;
   int sectorB;
   int sectorF;
   int sectorE;
   short centerX;
   short centerY;
   short currentX;
   short currentY;
   short radius;
   
   /**
    * Moves the stick towards the given point, keeping it inside the base,
    * and updates the stick's direction or angle according to the mode.
    * On release the stick returns to the centre.
    */
   static void moveStick(DirectionalJoystick joystick, int x, int y, boolean released)
   {
      short baseX = joystick.centerX;
      short baseY = joystick.centerY;
      Graphic knob = joystick.getKnobGraphic();
      int knobHalfWidth = knob instanceof AnimatedGraphic
            ? ((AnimatedGraphic) knob).getFrames()[0].getWidth() >> 1
            : ((ImageGraphic) knob).getWidth() >> 1;
      // Keeps the whole knob inside the base. Example: radius 60 and a knob 40 wide give
      // maxDistance 40.
      int maxDistance = joystick.radius - knobHalfWidth;
      int dx = x - baseX;
      int dy = y - baseY;
      int absDx = Math.abs(dx);
      int absDy = Math.abs(dy);
      boolean right = false;
      boolean down = false;
      // Boundary cases fall to the first branch that matches, so dx = 0 and dy = 0 count as
      // neither right nor down.
      if (dx <= 0 && dy <= 0)
      {
         right = false;
         down = false;
      }
      else if (dx >= 0 && dy <= 0)
      {
         right = true;
         down = false;
      }
      else if (dx >= 0 && dy >= 0)
      {
         right = true;
         down = true;
      }
      else if (dx <= 0 && dy >= 0)
      {
         right = false;
         down = true;
      }
      int distance = (int) Math.sqrt(absDx * absDx + absDy * absDy);
      if (distance > maxDistance)
      {
         // Scales each axis by maxDistance / distance. Example: dx 60 and dy 80 give distance 100,
         // so with maxDistance 40 the knob sits at 24 and 32 from the centre.
         int clampedDx = absDx * maxDistance / distance;
         int clampedDy = maxDistance * absDy / distance;
         if (right)
         {
            x = clampedDx + baseX;
         }
         else
         {
            x = baseX - clampedDx;
         }
         if (down)
         {
            y = clampedDy + baseY;
         }
         else
         {
            y = baseY - clampedDy;
         }
      }
      boolean changed = false;
      if (released)
      {
         // On release the knob goes back to the centre; direction modes get -1 and modes 4 and 9
         // get angle -1.0.
         joystick.resetPosition();
         switch (joystick.mode)
         {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
               changed = joystick.stick.setDirection((byte) -1);
            break;
            case 4:
            case 9:
               changed = joystick.stick.setAngle(-1.0);
            break;
            default:
               changed = false;
            break;
         }
      }
      else
      {
         joystick.currentX = (short) x;
         joystick.currentY = (short) y;
         // Only modes 0, 2, 3 and 4 change the stick while it is held. Other modes update the knob
         // position but dispatch nothing.
         switch (joystick.mode)
         {
            case 0:
            case 2:
               // Four-way choice: when |dy| is larger, the code is 0 for dy ≤ 0 or 1 otherwise.
               // Otherwise, including ties, it is 2 for dx ≤ 0 or 3 otherwise.
               if (!right && !down)
               {
                  changed = absDx < absDy ? joystick.stick.setDirection((byte) 0) : joystick.stick.setDirection((byte) 2);
               }
               else if (right && !down)
               {
                  changed = absDx < absDy ? joystick.stick.setDirection((byte) 0) : joystick.stick.setDirection((byte) 3);
               }
               else if (right && down)
               {
                  changed = absDx < absDy ? joystick.stick.setDirection((byte) 1) : joystick.stick.setDirection((byte) 3);
               }
               else if (!right && down)
               {
                  changed = absDx < absDy ? joystick.stick.setDirection((byte) 1) : joystick.stick.setDirection((byte) 2);
               }
            break;
            case 3:
               // 0.414 and 2.414 are tan(22.5) and tan(67.5), the bounds of the diagonal sectors
               if (!right && !down)
               {
                  // A zero divisor is handled first, so the ratio is never a division by zero.
                  // Example: dx -10 and dy -10 give ratio 1, so the code is 9. dx -10 and dy -2
                  // give ratio 5, so the code is 2.
                  if (absDy == 0)
                  {
                     changed = joystick.stick.setDirection((byte) 2);
                  }
                  else
                  {
                     float ratio = (float) absDx / absDy;
                     changed = ratio < 0.414F ? joystick.stick.setDirection((byte) 0)
                           : ratio >= 0.414F && ratio <= 2.414F ? joystick.stick.setDirection((byte) 9) : joystick.stick.setDirection((byte) 2);
                  }
               }
               else if (right && !down)
               {
                  if (absDx == 0)
                  {
                     changed = joystick.stick.setDirection((byte) 0);
                  }
                  else
                  {
                     float ratio = (float) absDy / absDx;
                     changed = ratio < 0.414F ? joystick.stick.setDirection((byte) 3)
                           : ratio >= 0.414F && ratio <= 2.414F ? joystick.stick.setDirection((byte) 11) : joystick.stick.setDirection((byte) 0);
                  }
               }
               else if (right && down)
               {
                  if (absDy == 0)
                  {
                     changed = joystick.stick.setDirection((byte) 3);
                  }
                  else
                  {
                     float ratio = (float) absDx / absDy;
                     changed = ratio < 0.414F ? joystick.stick.setDirection((byte) 1)
                           : ratio >= 0.414F && ratio <= 2.414F ? joystick.stick.setDirection((byte) 12) : joystick.stick.setDirection((byte) 3);
                  }
               }
               else if (!right && down)
               {
                  if (absDx == 0)
                  {
                     changed = joystick.stick.setDirection((byte) 1);
                  }
                  else
                  {
                     float ratio = (float) absDy / absDx;
                     changed = ratio < 0.414F ? joystick.stick.setDirection((byte) 2)
                           : ratio >= 0.414F && ratio <= 2.414F ? joystick.stick.setDirection((byte) 10) : joystick.stick.setDirection((byte) 1);
                  }
               }
            break;
            case 4:
            {
               double angle = Math.atan2(dy, dx);
               // atan2 returns values in (-π, π], so this shifts them into [0, 2π). Example: dx 0
               // and dy -5 give -π/2, which becomes 3π/2.
               double positiveAngle = angle < 0.0 ? angle + 2 * Math.PI : angle;
               changed = joystick.stick.setAngle(positiveAngle);
               break;
            }
            default:
            break;
         }
      }
      if (changed)
      {
         joystick.dispatchToSuper(handlerKey, joystick.stick);
      }
   }

   // true for modes 1 and 6
   static boolean isModeOne(DirectionalJoystick joystick)
   {
      return joystick.mode == 1 || joystick.mode == 6;
   }

   // true for modes 0 and 5
   static boolean isModeZero(DirectionalJoystick joystick)
   {
      return joystick.mode == 0 || joystick.mode == 5;
   }

   /**
    * Every direction handler goes under handlerKey, so moveStick reaches them all with one
    * dispatch.
    */
   private void attachHandler(StickHandler n)
   {
      super.getHandlers().add(handlerKey, n);
   }

   @Override
   public final void init()
   {
      // The stick must exist before the handlers run, because both moveStick and
      // DirectionChangeHandler read it.
      stick = new Stick();
      StickTouchHandler touchHandler = new StickTouchHandler(this);
      DirectionChangeHandler sd = new DirectionChangeHandler(this); 
      addStartHandler(touchHandler);
      addMoveHandler(touchHandler);
      addEndHandler(touchHandler);
      attachHandler(sd);
   }
   final void resetPosition()
   {
      // Places the centre at x = radius and y = getHeight() - radius. Example: radius 50 and
      // height 200 give (50, 150).
      currentX = centerX = radius;
      centerY = currentY = (short) (getHeight() - radius);
   }
   @Override
   protected final void render(RenderContext rk)
   {
      // Modes up to 4 always draw, and modes 5 and 6 never draw. Modes 7 and above draw only while
      // stick.isEnabled() is false.
      boolean stickDown = mode > 4 && (mode < 7 || stick.isEnabled());
      if(!stickDown)
      {
         moveTo(centerX, centerY);
         drawBase(rk);
         
         moveTo(currentX, currentY);
         drawStick(rk);
      }
   }
   @Override
   protected final void readFrom(DataInputStream ds) throws Exception
   {
      super.readFrom(ds);
      mode = ds.readByte();
      sectorB = ByteCodec.decode(ds.readByte());
      sectorC = ByteCodec.decode(ds.readByte());
      sectorA = ByteCodec.decode(ds.readByte());
      sectorF = ByteCodec.decode(ds.readByte());
      sectorD = ByteCodec.decode(ds.readByte());
      sectorE = ByteCodec.decode(ds.readByte());
      short temp = ds.readShort();
      
      // The stream stores twice the radius. Example: 120 gives radius 60. resetPosition runs
      // afterwards because it needs the radius and the height set by super.readFrom.
      radius = (short)(temp >> 1);
      resetPosition();
   }
   public final void addDirectionChanged(String pathStr)
   {
      // Handlers are cached by path, so adding the same path again reuses the created handler
      // instead of creating a new one.
      Handler value = directionHandlers.get(pathStr);
      if (value == null)
      {
         value = HandlerRegistry.getInstance().createHandler(pathStr);
         directionHandlers.put(pathStr, value);
      }
      attachHandler((StickHandler)value);      
   }
   public final void removeDirectionChanged(String pathStr)
   {
      // Removes the path from the cache and, if it was present, detaches that same handler from
      // handlerKey.
      StickHandler h = (StickHandler) directionHandlers.remove(pathStr);
      if (h != null)
      {
         super.getHandlers().remove(handlerKey, h);
      }
   }
   @Override
   public final boolean isContainer()
   {
      return false;
   }

   /**
    * Lets the static moveStick reach the superclass dispatch through an instance.
    */
   private boolean dispatchToSuper(Object key, Object event)
   {
      return super.dispatch(key, event);
   }
}
