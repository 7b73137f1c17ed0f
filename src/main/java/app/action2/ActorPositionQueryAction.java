/*
 * Opens engine state 11 as an item shop screen. The action hands itself to the screen and then
 * switches to that state, and the screen can read the two stored coordinates through the getters.
 */
package app.action2;

import app.engine.ItemShopScreen;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ActorPositionQueryAction extends Action
{
	private short posX, posY;
    
    @Override
    public byte execute(Event event)
    {
        ItemShopScreen application = (ItemShopScreen) GameContext.getEngine().getState(11);
        // open runs before switchState, so the screen already holds this action when state 11
        // becomes current.
        application.open(this);
        GameContext.getEngine().switchState(11);

        return 1;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        posX = stream.readShort();           
        posY = stream.readShort();
    }
    
	public short getPosX() {
		return posX;
	}

	public short getPosY() {
		return posY;
	}
	
	public String toString()
    {
        return super.toString();
    }  
}
