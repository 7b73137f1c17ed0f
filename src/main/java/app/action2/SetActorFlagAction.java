/*
 * Resolves the target actor by id in the triggering actor's world and passes the stored boolean to
 * setDetached; the record is a short id followed by a boolean.
 */
package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * Script action that detaches a referenced actor from play (or brings it back): BaseActor.setDetached.
 */
public class SetActorFlagAction extends Action
{
    private short actorId;
    private boolean flag;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        // The triggering actor only supplies the world; the id decides which actor changes.
        actor = getActor(actor.getBattle(), actorId);
        actor.setDetached(flag);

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
