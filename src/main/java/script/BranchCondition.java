package script;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * A rule condition; readFrom reads its parameters from the script stream, and test evaluates them
 * against an actor.
 */
public abstract class BranchCondition extends Node {

    public abstract boolean test(final BaseActor w);
    public abstract void readFrom(final DataInputStream s) throws Exception;

    @Override
    public void dispose() {
        super.dispose();
        this.target = null;
    }
}
