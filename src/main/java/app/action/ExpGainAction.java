package app.action;

import script.Action;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Executable action that gives experience through the caller's level.
 */
public class ExpGainAction extends Action implements StreamReadable {

    private int amount;
    /** Action type identifier. */
    private short actionType;

    @Override
    public void refresh(BaseActor caller) {
        super.refresh(caller);
    }

    @Override
    public int execute(BaseActor caller) {
        // Property 14 is the experience (Player.levelUp); the action type goes along as the source.
        caller.changeProperty(14, amount, true, actionType);
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // There is no leading action id; the type short comes first, then the int amount.
        actionType = in.readShort();
        amount = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
