package script;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * An execute result of 1 stops the remaining actions of the owning rule.
 */
public abstract class Action extends Node {

    public abstract int execute(final BaseActor w);
    public abstract void readFrom(final DataInputStream s) throws Exception;
    
    @Override
    public void dispose() {
        this.target = null;
        super.dispose();
    }
    
}
