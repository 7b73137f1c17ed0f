/*
 * Adds count units of goods id goodsId to the player returned by GameWorld.getCore(); the
 * triggering event is not used.
 */
package app.action2;

import app.view.Player;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class AddGoodsAction extends Action
{
	private short goodsId;
	private short count;
                
    @Override
    public byte execute(Event event)
    {
        // 添加物品
        Player gw = GameWorld.getCore();
        gw.addGoods(goodsId, count);

        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
    	// The first short of the record is read and discarded, so goodsId and count come from the
    	// next two shorts.
    	stream.readShort();
        goodsId = stream.readShort();
        count = stream.readShort();
    }
    
    public String toString()
    {
        return super.toString();
    }

}
