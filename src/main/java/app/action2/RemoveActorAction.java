package app.action2;

import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * Script action that deletes an actor from the game data by its raw id.
 */
public class RemoveActorAction extends Action
{
	private short actorId;

    @Override
    public byte execute(Event event)
    {
    	//在数据池中删除此角色
        gameData.removeActor(actorId);
        // Returns 0 whether or not an actor with that id existed.
        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {        
        actorId = stream.readShort();        
    }
    
    public String toString()
    {
        return super.toString();
    }

}
