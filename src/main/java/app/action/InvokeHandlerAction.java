package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that triggers a level handler for the target actor.
 */
public class InvokeHandlerAction extends TargetAction implements StreamReadable {

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // The handler receives the target, not the caller.
        target.getLevel().invokeHandler(target);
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
