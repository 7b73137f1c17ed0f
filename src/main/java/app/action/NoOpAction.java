package app.action;

import script.Action;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Executable action that performs no operation.
 */
public class NoOpAction extends Action {

    @Override
    public int execute(BaseActor actor) {
        // Always reports 0, so running this action has no effect on the caller.
        return 0;
    }

    /**
     * The stream holds no payload for this type, so nothing is consumed.
     */
    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // No data to read for this action type.
    }
}
