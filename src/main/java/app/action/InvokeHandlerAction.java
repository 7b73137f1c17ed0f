package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import app.view.Player;
import java.io.DataInputStream;

/**
 * Action that triggers the level handler (Player.levelUp) of the target actor.
 */
public class InvokeHandlerAction extends TargetAction implements StreamReadable {

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // The target's level handler is its level-up check (Player.levelUp), not the caller's.
        ((Player) target).levelUp(false);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // This type carries only the action id.
        targetKey = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
