/*
 * Recomputes one stat slot of a target actor: it reads the current value with getHitInfo, runs it
 * with mode, minValue and maxValue through EventOps.computeIntValue, and stores the result with
 * setStat.
 */
package app.action2;

import app.gamelogic.EventOps;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * @apiNote 更改单位属性的动作
 * @see BaseActor
 */
public class SetStatAction extends Action {

    private short targetId;
    private byte slot;
    private byte mode;

    private int minValue;
    private int maxValue;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [targetId(S)] [slot(B)] [mode(B)] [minValue(I)] [maxValue(I)]
        this.targetId = in.readShort();
        this.slot = in.readByte();
        this.mode = in.readByte();
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
    }

    @Override
    public byte execute(Event c) {
        BaseActor w = (BaseActor)c;
        GameWorld engine = w.getBattle();

        BaseActor actor = getActor(engine, targetId);

        // The value is read from and written to the same slot, so the mode works on the actor's
        // current number for that slot.
        int value = actor.getHitInfo(slot);
        value = EventOps.computeIntValue(mode, value, minValue, maxValue);

        actor.setStat(slot, value);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
