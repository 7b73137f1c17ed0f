/*
 * Sets an animation-related id on an actor resolved by id, reading the value from that actor's
 * customData at animIndex. Mode 0 sets the animation id, mode 1 the non-scene actor animation id
 * and mode 2 the spine skin id. Any other mode changes nothing.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SetAnimationAction extends Action
{
	// 参数取自customData
	private short actorId, animIndex;
       
	private byte mode;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        GameWorld world = actor.getBattle();

        actor = getActor(world, actorId);
        switch (mode)
        {
            case 0:
                // Only this mode narrows the int to short, so values above 32767 wrap, e.g. 70000
                // becomes 4464.
                actor.setAnimationId((short) actor.customData[animIndex]);
                break;
                
            case 1:
                actor.setNonsceneActorAnimationId(actor.customData[animIndex]);
                break;
                
            // spine皮肤
            case 2:
                actor.setSpineSkinId(actor.customData[animIndex]);
                break;
        }

        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
    	actorId = stream.readShort();   
        animIndex = stream.readShort();    
        mode = stream.readByte();      
    }
    
    public String toString()
    {
        return super.toString();
    }
        
	public void dispose() {}   

}
