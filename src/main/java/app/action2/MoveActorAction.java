package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import game.script.Mover;
import java.io.DataInputStream;

/**
 * Script action that sends an actor walking to a position at the given speed; the actor walks on
 * its own updates and the script goes on at once.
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
        new Walk((short) x, (short) y, speed).attach(actor, null);
        return 0;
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

    /**
     * Steps the actor toward the target once per update, at the walk's speed (moveToward steps by
     * attribute 15, restored afterwards), and leaves the actor once it stands there or is blocked.
     */
    private static final class Walk extends Mover
    {
        private final short targetX;
        private final short targetY;
        private final short speed;

        Walk(short targetX, short targetY, short speed)
        {
            this.targetX = targetX;
            this.targetY = targetY;
            this.speed = speed;
        }

        @Override
        public void apply(BaseActor actor)
        {
            short saved = actor.attributes[15];
            actor.attributes[15] = speed;
            boolean moved = actor.moveToward(false, false, targetX, targetY);
            actor.attributes[15] = saved;
            if (!moved)
            {
                actor.removeMover(this);
            }
        }
    }
}
