/*
 * Branch condition that never passes, whatever the actor, and consumes no bytes from the script
 * stream.
 */
package app.condition;

import script.BranchCondition;

import java.io.DataInputStream;

import app.view.BaseActor;

public class FalseCondition extends BranchCondition {

    @Override
    public boolean test(BaseActor actor) {
        return false;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // No data to read here
    }

}
