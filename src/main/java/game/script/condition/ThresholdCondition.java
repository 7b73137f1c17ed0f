package game.script.condition;

import app.events.MathUtil;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares a task's value with a small threshold. Layout: short task, byte compare, byte threshold.
 */
public class ThresholdCondition extends Condition {
   private short taskId;
   private byte operator;
   private byte threshold;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      taskId = stream.readShort();
      operator = stream.readByte();
      threshold = stream.readByte();
   }

   @Override
   public boolean check(Event event) {
      return MathUtil.compareInt(gameData.getTask(taskId).getValue(), operator, threshold);
   }
}
