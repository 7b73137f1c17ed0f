/*
 * Shows engine state 10 as a choice menu and then makes state 10 current. It passes this action to
 * the menu, which can read the position and the visibility flag through the getters. Execution
 * returns 1, and the record is two shorts for x and y followed by a boolean.
 */
package app.action2;

import app.engine.ChoiceMenu;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class DialogVisibilityAction extends Action
{
	private short posX, posY;
        
	private boolean visible;
            
    @Override
    public byte execute(Event owner)
    {
        ChoiceMenu ddv = (ChoiceMenu) 
        		GameContext.getEngine().getState(10);
        ddv.show(this);
        GameContext.getEngine().switchState(10);

        return 1;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        posX = stream.readShort();        
        posY = stream.readShort();
        
        visible = stream.readBoolean();
    }

    public boolean isVisible()
    {
        return visible;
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
