/*
 * Calls selectActor on the triggering actor's world with the id that getActorId derives from the
 * stored short. The record holds only that short, and the method returns 0.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ClearActorAction extends Action
{
	private short actorId;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        GameWorld world = actor.getBattle();

        world.selectActor(getActorId(actorId));        
        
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
