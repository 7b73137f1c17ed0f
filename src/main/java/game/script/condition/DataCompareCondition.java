package game.script.condition;

import app.events.MathUtil;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares a system variable with a constant. Layout: short variable, byte compare, int value.
 */
public class DataCompareCondition extends Condition {
   private short dataIndex;
   private byte compareMode;
   private int compareValue;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      dataIndex = stream.readShort();
      compareMode = stream.readByte();
      compareValue = stream.readInt();
   }

   @Override
   public boolean check(Event event) {
      return MathUtil.compareInt(gameData.getSystemVariate(dataIndex).getValue(), compareMode, compareValue);
   }
}
