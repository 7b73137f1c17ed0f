/*
 * Reads two values from a resolved actor's customData at indexA and indexB, narrows each to short
 * and passes them to replaceMLG in that order.
 */
package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SwapTilesAction extends Action
{
	private short actorId, indexA, indexB;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        actor = getActor(actor.getBattle(), actorId);
        int[] mlgArray = actor.customData;
        // Both indexes refer to the resolved actor's array, not the triggering actor's, and each
        // must lie inside it.
        short a = (short)mlgArray[indexA], 
        b = (short)mlgArray[indexB];
        actor.replaceMLG(a, b);

        return 0;        
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {        
        actorId = stream.readShort();   
        indexA = stream.readShort();      
        indexB = stream.readShort();        
    }
    
    public String toString()
    {
        return super.toString();
    }
    
	public void dispose() {		
	}  

}
