/*
 * Script condition on how many of one goods item the player holds.
 */
package game.script.condition;

import app.events.MathUtil;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * Compares how many of a goods item the player holds with a constant. Layout: short goods, byte
 * compare, int count.
 */
public class GoodsCondition extends Condition {
   private short goodsId;
   private byte operator;
   private int count;

   @Override
   public void readFrom(DataInputStream stream) throws Exception {
      goodsId = stream.readShort();
      operator = stream.readByte();
      count = stream.readInt();
   }

   @Override
   public boolean check(Event event) {
      // The count is fetched from the inherited gameData on every check, so gaining or using items
      // changes the result at once.
      return MathUtil.compareInt(gameData.getGoods(goodsId).getCount(), operator, count);
   }
}
