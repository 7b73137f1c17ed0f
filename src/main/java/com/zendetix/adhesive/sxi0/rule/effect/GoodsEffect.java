/*
 * Action that changes the player's stock of a goods item or an equipment entry. The kind picks the
 * table: 0 for goods, 1 for equipment, and 2 changes nothing. The operation picks how a change is
 * computed from amount and maxAmount. The result is passed as a delta to the player's addGoods or
 * addEquipment, and execute always returns 0.
 */
package com.zendetix.adhesive.sxi0.rule.effect;

import com.zendetix.adhesive.game.data.Goods;
import com.zendetix.adhesive.game.data.GoodsData;
import com.zendetix.adhesive.sxi0.rule.Action;
import com.zendetix.adhesive.game.scene.Scene;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.adhesive.game.scene.actor.Player;
import com.zendetix.engine.script.Command;

import java.io.DataInputStream;

public class GoodsEffect extends Action implements Command {
   private byte kind;
   private short goodsIndex;
   private byte operation;
   private int amount;
   private int maxAmount;

   @Override
   public final void load(DataInputStream dataInput) throws Exception {
      this.kind = dataInput.readByte();
      this.goodsIndex = dataInput.readShort();
      this.operation = dataInput.readByte();
      this.amount = dataInput.readInt();
      this.maxAmount = dataInput.readInt();
   }

   @Override
   public final void reset(Actor context) {
      super.reset(context);
   }

   @Override
   public final int execute(Actor context) {
      // Changes go to the scene's player, whichever actor the rule runs for.
      Player inventory = Scene.getPlayer();
      switch (this.kind) {
         case 0:
            GoodsData[] goodsDatas = this.gameData.getGoodsDatas();
            // When no goods table is loaded, nothing changes.
            if (goodsDatas != null) {
               // goodsIndex is used directly as an array index, so it must be in range for the
               // goods table; operations outside 0 to 5 leave the delta at 0.
               Goods goods = (Goods) goodsDatas[this.goodsIndex];
               int delta = 0;
               // random operations pick a value between amount and maxAmount
               switch (this.operation) {
                  case 0:
                     delta += this.amount;
                     break;
                  case 1:
                     // Operation 1 sets the count to amount by adding the difference; with a count
                     // of 7 and an amount of 10, the delta is 3.
                     delta += this.amount - goods.getCount();
                     break;
                  case 2:
                     // The random term is truncated into the range amount to maxAmount inclusive;
                     // for an amount of 2 and a maxAmount of 5 it spans 2 to 5, and subtracting
                     // the current count makes the count equal to that value.
                     delta = (int)(Math.random() * (this.maxAmount - (this.amount - 1)) + this.amount) - goods.getCount();
                     break;
                  case 3:
                     delta += (int)(Math.random() * (this.maxAmount - (this.amount - 1)) + this.amount);
                     break;
                  case 4:
                     delta -= this.amount;
                     break;
                  case 5:
                     delta -= (int)(Math.random() * (this.maxAmount - (this.amount - 1)) + this.amount);
               }

               inventory.addGoods(this.goodsIndex, delta);
            }
            break;
         case 1:
            // Equipment supports only operations 0, 3, 4 and 5; any other operation passes a delta
            // of 0.
            int delta = 0;
            switch (this.operation) {
               case 0:
                  delta = this.amount;
                  break;
               case 3:
                  delta = (int)(Math.random() * (this.maxAmount - (this.amount - 1)) + this.amount);
                  break;
               case 4:
                  delta = -this.amount;
                  break;
               case 5:
                  delta = -((int)(Math.random() * (this.maxAmount - (this.amount - 1)) + this.amount));
            }

            inventory.addEquipment(this.goodsIndex, delta);
            break;
         case 2:
      }

      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
