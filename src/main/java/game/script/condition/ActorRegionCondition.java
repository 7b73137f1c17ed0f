/*
 * Script condition that tests whether an actor stands inside a fixed rectangle read from the
 * script.
 */
package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds when an actor's position (attributes 7 and 8) lies in a rectangle, edges included on the
 * left and top. Layout: short actor, short x, short y, short width, short height.
 */
public class ActorRegionCondition extends Condition {
   private short actorId;
   private short x;
   private short y;
   private short width;
   private short height;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      // Fields are read in stream order and kept as signed shorts, so the rectangle's values lie
      // between -32768 and 32767.
      actorId = stream.readShort();
      x = stream.readShort();
      y = stream.readShort();
      width = stream.readShort();
      height = stream.readShort();
   }

   @Override
   public boolean check(Event event) {
      // The actor is found on each check, so an actor that has moved is judged at its current
      // position.
      BaseActor actor = getActor(((BaseActor) event).getBattle(), actorId);
      return MathUtil.rectContains(actor.attributes[7], actor.attributes[8], x, y, width, height);
   }
}
