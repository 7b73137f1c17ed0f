/*
 * Resolves an actor by id in the triggering actor's world and calls scaleTo with the three stored
 * shorts in the order valueA, valueC, valueD. The record holds the id and then those three shorts,
 * in the same order.
 */
package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SetActorValuesAction extends Action
{
	private short actorId, valueA, valueC, valueD;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        actor = getActor(actor.getBattle(), actorId);
        actor.scaleTo(valueA, valueC, valueD);
        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {        
        actorId = stream.readShort();
        valueA = stream.readShort();
        valueC = stream.readShort();
        valueD = stream.readShort();
    }    
    
    public String toString()
    {
        return super.toString();
    }
}
