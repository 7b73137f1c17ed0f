package script;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * An apply result of 1 stops the remaining actions of the owning rule.
 */
public abstract class Action extends Node {

    public abstract int apply(final BaseActor w);
    public abstract void load(final DataInputStream s) throws Exception;
    
    @Override
    public void dispose() {
        this.target = null;
        super.dispose();
    }
    
}
