/*
 * Script condition comparing one of an actor's custom-data counters with a constant through
 * MathUtil.compareInt.
 */
package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares one of an actor's counters (its custom data) with a constant. Layout: short actor, byte
 * index, byte compare, int value.
 */
public class CounterCondition extends Condition {
   private short actorId;
   private byte index;
   private byte operator;
   private int value;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      // The index must fall within customData's length; the byte is signed, so only 0 to 127 can
      // address it.
      index = stream.readByte();
      operator = stream.readByte();
      value = stream.readInt();
   }

   @Override
   public boolean check(Event event) {
      // The counter is read when the check runs, not when the line is loaded.
      BaseActor actor = getActor(((BaseActor) event).getBattle(), actorId);
      return MathUtil.compareInt(actor.customData[index], operator, value);
   }
}
