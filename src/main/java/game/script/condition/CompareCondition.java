package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Computes (left op right) and compares the result with a third operand. Each operand after the
 * first is a flag, then either an actor value (short actor, byte type, short key, read through
 * evaluate) or an int constant. Layout: short, byte, short, byte op, operand, byte compare,
 * operand.
 */
public class CompareCondition extends Condition {
   private short leftId;
   private byte leftType;
   private short leftIndex;
   private byte operator;
   private boolean rightIsVariable;
   private short rightId;
   private byte rightType;
   private short rightIndex;
   private int rightConstant;
   private byte compareOp;
   private boolean thirdIsVariable;
   private short thirdId;
   private byte thirdType;
   private short thirdIndex;
   private int thirdConstant;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      leftId = stream.readShort();
      leftType = stream.readByte();
      leftIndex = stream.readShort();
      operator = stream.readByte();
      rightIsVariable = stream.readBoolean();
      if (rightIsVariable) {
         rightId = stream.readShort();
         rightType = stream.readByte();
         rightIndex = stream.readShort();
      } else {
         rightConstant = stream.readInt();
      }
      compareOp = stream.readByte();
      thirdIsVariable = stream.readBoolean();
      if (thirdIsVariable) {
         thirdId = stream.readShort();
         thirdType = stream.readByte();
         thirdIndex = stream.readShort();
      } else {
         thirdConstant = stream.readInt();
      }
   }

   @Override
   public boolean check(Event event) {
      GameWorld world = ((BaseActor) event).getBattle();
      int left = evaluate(world, leftId, leftType, leftIndex);
      int right = rightIsVariable ? evaluate(world, rightId, rightType, rightIndex) : rightConstant;
      int third = thirdIsVariable ? evaluate(world, thirdId, thirdType, thirdIndex) : thirdConstant;
      // left 3, operator + (0), right 4, compare == (2), third 7: true.
      return MathUtil.compareInt(MathUtil.calculateInt(left, operator, right), compareOp, third);
   }
}
