package game.script.condition;

import game.data.TextIdList;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Holds when a message entry's type equals the given one. Layout: short entry, byte type.
 */
public class ValueCondition extends Condition {
   private short index;
   private byte value;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      index = stream.readShort();
      value = stream.readByte();
   }

   @Override
   public boolean check(Event event) {
      return ((TextIdList) gameData.getMissionDatas()[index]).getType() == value;
   }
}
