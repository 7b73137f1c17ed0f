package game.script.condition;

import app.view.BaseActor;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds when an actor's state (attribute 9) equals the expected one. Layout: short actor, short
 * state, one unused byte.
 */
public class StatusCondition extends Condition {
   private short actorId;
   private short expected;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      actorId = stream.readShort();
      expected = stream.readShort();
      // The trailing byte is read but not used, so the next record starts in place.
      stream.readByte();
   }

   @Override
   public boolean check(Event event) {
      return getActor(((BaseActor) event).getBattle(), actorId).attributes[9] == expected;
   }
}
