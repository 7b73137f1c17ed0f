/*
 * Forwards a UI update notice, made of a kind and a value, to the game engine. Kinds 0 to 2 name a
 * reference actor, resolved from actorId in the triggering actor's world. Kinds 3 and 4 send null
 * as the actor, and any other kind sends nothing.
 */
package app.action2;

import app.text.GameContext;
import app.text.GameEngine;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ActorEventAction extends Action
{
	private short actorId;
                
	private byte kind;
                
    private short value;
            
    @Override
    public byte execute(Event event)
    {
    	BaseActor a = (BaseActor) event;
        GameWorld world = a.getBattle();
        
        GameEngine app =  GameContext.getEngine();
            
        switch (kind)
        {
        	// 以下为需要指定参考演员的事件
	        case 0: 
	        case 1: 
	        case 2:
	        	BaseActor actor = this.getActor(world, actorId);
	        	app.notifyUpdateUI(actor, kind, value);
	            break;
	            
	        // 以下为不需要参考演员的事件值
	        case 3:
	        case 4:
	        	app.notifyUpdateUI(null, kind, value);
                break;
        }
        
        return 0;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        // actorId is read for every kind, even 3 and 4 where execute ignores it, so every record
        // has the same size.
        actorId = stream.readShort();
        
        kind = stream.readByte();    
        value = stream.readShort();
    }
    
    public String toString()
    {
        return super.toString();
    }

}
