/*
 * Applies an integer operation through EventOps.applyIntOp to one entry of the target actor's
 * customData, with the stored operand, and writes the result back in place.
 */
package app.action2;

import app.gamelogic.EventOps;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ModifyCounterAction extends Action {

    private byte op;
    private short index;
    private short targetId;
    private int operand;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [targetId(S)] [index(S)] [op(B)] [operand(I)]
        this.targetId = in.readShort();
        this.index = in.readShort();
        this.op = in.readByte();
        this.operand = in.readInt();
    }

    @Override
    public byte execute(Event c) {
        BaseActor w = (BaseActor) c;
        BaseActor actor = getActor(w.getBattle(), targetId);

        int[] array = actor.customData;
        // index must lie within customData's length; the current entry and operand are passed to
        // applyIntOp in that order.
        array[index] = EventOps.applyIntOp(op, array[index], operand);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
