/*
 * Script condition on how far apart two actors stand. It uses the larger axis difference, so a
 * diagonal step counts the same as a straight one.
 */
package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares the distance between two actors' positions (attributes 7 and 8), in the larger of the
 * two axes, with a constant. Layout: short actor, short other, byte compare, short distance.
 */
public class ActorDistanceCondition extends Condition {
   private short actorId;
   private short otherId;
   private byte operator;
   private short distance;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      otherId = stream.readShort();
      operator = stream.readByte();
      distance = stream.readShort();
   }

   @Override
   public boolean check(Event event) {
      // Both actors are looked up on every check in the world the event's actor reports through
      // getBattle.
      GameWorld world = ((BaseActor) event).getBattle();
      BaseActor a = getActor(world, actorId);
      BaseActor b = getActor(world, otherId);
      // For example, actors at (10, 5) and (13, 1) differ by 3 and 4, so d is 4.
      int d = Math.max(Math.abs(a.attributes[7] - b.attributes[7]), Math.abs(a.attributes[8] - b.attributes[8]));
      return MathUtil.compareInt(d, operator, distance);
   }
}
