/*
 * A joystick copy that is not a container; clone builds a new instance and copies this state into
 * it through copyFrom.
 */
package com.zendetix.adhesive.input;

public final class JoystickClone extends JoystickBase
{
   @Override
   public final boolean isContainer()
   {
      return false;
   }
   @Override
   public final Object clone()
   {
      JoystickClone temp = new JoystickClone();
      temp.copyFrom(this);
      return temp;
   }
}
