/*
 * Passes the id that getActorId(actorId) produces to setCoreFrom on the triggering actor's world;
 * the record is a single short.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class AssignActorAction extends Action
{
	private short actorId;
              
    @Override
    public byte execute(Event event)
    {
    	BaseActor actor = (BaseActor) event;
    	GameWorld world = actor.getBattle();
        // getActorId maps the stored short first, so setCoreFrom receives the mapped id rather
        // than the raw script value.
        world.setCoreFrom(getActorId(actorId));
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
