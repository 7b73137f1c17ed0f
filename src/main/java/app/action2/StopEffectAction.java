/*
 * Stops effects by mode through the effect manager held as engine add-in 9. With the all flag it
 * passes a null actor; otherwise it passes the actor resolved from actorId in the triggering
 * actor's world.
 */
package app.action2;

import app.view.BaseActor;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;
import game.sprite.EffectManager;
import java.io.DataInputStream;

public class StopEffectAction extends Action
{
    private short actorId;    
    
    private byte mode;

    private boolean all;
    
    /**
     * The add-in is looked up once per instance, when the object is constructed, so the engine
     * must exist by then.
     */
    private EffectManager trigger = (EffectManager) 
    		GameContext.getEngine().getAddin(9);

    @Override
    public byte execute(Event event)
    {   
        if (all)
        {
            trigger.stopByMode(null, mode);
        }
        else
        {
            BaseActor actor = (BaseActor) event;
            actor = getActor(actor.getBattle(), actorId);
            trigger.stopByMode(actor, mode);
        }
        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        actorId = stream.readShort();  
        mode = stream.readByte();
        all = stream.readBoolean();
    }
    
    public String toString()
    {
        return super.toString();
    }
}
