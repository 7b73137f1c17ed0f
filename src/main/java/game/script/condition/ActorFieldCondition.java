package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares one attribute of an actor with a constant. Layout: short actor, short field, byte
 * compare, int value.
 */
public class ActorFieldCondition extends Condition {
   private short actorId;
   private short fieldIndex;
   private byte operator;
   private int value;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      fieldIndex = stream.readShort();
      operator = stream.readByte();
      value = stream.readInt();
   }

   @Override
   public boolean check(Event event) {
      BaseActor actor = getActor(((BaseActor) event).getBattle(), actorId);
      return MathUtil.compareInt(actor.attributes[fieldIndex], operator, value);
   }
}
