package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * Script action that sets one boolean flag state on a referenced actor.
 */
public class SetActorFlagAction extends Action
{
    private short actorId;
    private boolean flag;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        // The triggering actor only supplies the world that actorId is resolved in.
        actor = getActor(actor.getBattle(), actorId);
        actor.setFlagState(flag);

        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        actorId = stream.readShort(); 
        flag = stream.readBoolean();        
    }
    
    public String toString()
    {
        return super.toString();
    }
}
