/*
 * Resolves an actor by id in the triggering actor's world. It then sets that actor's state to
 * animId and its direction to the stored byte, with false as the second setDirection argument.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ActorStateAction extends Action
{
	private short actorId;
        
	private short animId;
        
	private byte state;
    
    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        GameWorld world = actor.getBattle();
        // The triggering actor is used only to reach the world; from here on the variable refers
        // to the resolved actor.
        actor = getActor(world, actorId);
        actor.setState(animId);
        actor.setDirection(state, false);

        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        actorId = stream.readShort();
        animId = stream.readShort();   
        state = stream.readByte();
    }
    
    public String toString()
    {
        return super.toString();
    }
}
