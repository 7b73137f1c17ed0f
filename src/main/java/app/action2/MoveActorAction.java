package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * Script action that walks an actor to a position at the given speed; the event waits until the
 * actor arrives.
 */
public class MoveActorAction extends Action
{
    private short actorId;
    private float x;
    private float y;
    private short speed;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = getActor(((BaseActor) event).getBattle(), actorId);
        // Attribute 15 is the speed moveToward steps by; it reports false once the actor stands
        // on the target.
        actor.attributes[15] = speed;
        return actor.moveToward(false, false, (int) x, (int) y) ? (byte) 1 : (byte) 0;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        // Record layout: short id, two 4-byte floats, then a short speed, 12 bytes in all.
        actorId = stream.readShort();
        x = stream.readFloat();
        y = stream.readFloat();
        speed = stream.readShort();
    }

    public String toString()
    {
        return super.toString();
    }
}
