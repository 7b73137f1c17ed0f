package app.condition;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * Always fails; used as a branch that never passes.
 */
public class FalseCondition extends BranchCondition {

    @Override
    public boolean evaluate(BaseActor actor) {
        return false;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        // No data to read here
    }

}
