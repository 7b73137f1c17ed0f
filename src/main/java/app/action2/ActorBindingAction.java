/*
 * Edits the binding list of an owner actor chosen by the script, in the triggering actor's world.
 * Op 0 binds the target actor, op 1 unbinds it and op 2 empties the list. The stream supplies the
 * owner id, the op byte and the target id, in that order.
 */
package app.action2;

import game.entity.BindableActor;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ActorBindingAction extends Action
{			
    private short actorId, targetId;
    private byte op;

		
    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        GameWorld world = actor.getBattle();
        // The actor resolved from actorId is cast to BindableActor, so the script must name a
        // bindable actor here.
        BindableActor owner = (BindableActor) getActor(world, actorId);
        switch (op)
        {
            // 添加
            case 0:
            	BaseActor a = getActor(world, targetId);
                owner.addBindingObject(a);
                break;
                
            // 删除
            case 1:
            	a = getActor(world, targetId);
                owner.removeBindingObject(a);
                break;
                
            // 清空
            case 2:
                owner.clearBindingObjects();
                break;
        }

        // Returns 1 for every op, including values outside 0 to 2, which change nothing.
        return 1;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        actorId = stream.readShort();
        op = stream.readByte();
        targetId = stream.readShort();        
    }
    
    public String toString()
    {
        return super.toString();
    }


}
