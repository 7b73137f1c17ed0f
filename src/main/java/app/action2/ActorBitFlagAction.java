/*
 * Sets or clears one bit on an actor chosen by the script, spreading bit numbers across two 32-bit
 * words. Numbers below 32 go to the ordinary flags and the rest go to the status flags. Nothing
 * happens when the actor id resolves to null.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ActorBitFlagAction extends Action
{
    private short actorId;

    private byte bit;

    private boolean set;

    @Override
    public byte execute(Event event)
    {
        BaseActor owner = (BaseActor) event;
        GameWorld world = owner.getBattle();
        BaseActor actor = getActor(world, actorId);
        if (actor != null)
        {
            if (set)
            {
                if (bit < 32)
                {
                    actor.setFlag(1 << bit);
                }
                else
                {
                    // Bit numbers from 32 upward are rebased onto the status word, e.g. bit 35
                    // becomes mask 1 << 3 = 8.
                    actor.setStatusFlag(1 << (bit - 32));
                }
            }
            else
            {
                if (bit < 32)
                {
                    actor.clearFlag(1 << bit);
                }
                else
                {
                    actor.clearStatusFlag(1 << (bit - 32));
                }
            }
        }

        return 0;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        actorId = stream.readShort();
        // The stream order is actor id, bit number, then the boolean that chooses set or clear.
        bit = stream.readByte();
        set = stream.readBoolean();
    }

    public String toString()
    {
        return super.toString();
    }
}
