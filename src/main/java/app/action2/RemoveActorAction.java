package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * Script action that removes an actor from the world by its raw index (no replacement).
 */
public class RemoveActorAction extends Action
{
	private short actorId;

    @Override
    public byte execute(Event event)
    {
    	//在数据池中删除此角色
        ((BaseActor) event).getBattle().removeActorAt(actorId);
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
