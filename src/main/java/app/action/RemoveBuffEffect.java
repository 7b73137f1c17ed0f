/*
 * Removes a buff from the target by passing the id, level and duration to removeBuff. readFrom
 * expects a short target key followed by those three ints, in that order.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import java.io.DataInputStream;
import app.view.BaseActor;

public class RemoveBuffEffect extends TargetAction implements StreamReadable {

    private int buffId;
    private int buffLevel;
    private int buffDuration;

    @Override
    protected void apply(BaseActor actor, BaseActor target) {
        target.removeBuff(buffId, buffLevel, buffDuration);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        buffId = in.readInt();
        buffLevel = in.readInt();
        buffDuration = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
