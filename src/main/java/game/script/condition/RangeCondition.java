package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares one property of an actor with a constant. Layout: short actor, byte slot, byte compare,
 * int value.
 */
public class RangeCondition extends Condition {
   private short actorId;
   private byte slot;
   private byte operator;
   private int value;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      slot = stream.readByte();
      operator = stream.readByte();
      value = stream.readInt();
   }

   @Override
   public boolean check(Event event) {
      BaseActor actor = getActor(((BaseActor) event).getBattle(), actorId);
      return MathUtil.compareInt(actor.properties[slot], operator, value);
   }
}
