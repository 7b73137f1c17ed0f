/*
 * Branch condition that combines child conditions read from the script into one result. readFrom
 * builds each child from a type code through the context's factory. refresh and prepare pass the
 * same root or actor to every child after the group's own call. test checks the children in stored
 * order, stopping early, and requires all or any of them to pass depending on mode.
 */
package app.condition;

import script.BranchCondition;
import script.GameContext;
import script.ScriptFactory;

import java.io.DataInputStream;

import app.view.BaseActor;

public class GroupCondition extends BranchCondition {

    private byte              mode;
    /**
     * Filled only by readFrom; refresh, prepare and test iterate it, so readFrom must run first.
     */
    private BranchCondition[] children;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        for (BranchCondition child : children) {
            child.refresh(root);
        }
    }

    @Override
    public void prepare(BaseActor actor) {
        super.prepare(actor);
        for (BranchCondition child : children) {
            child.prepare(actor);
        }
    }

    @Override
    public boolean test(BaseActor actor) {
        // A group with no children passes in either mode.
        if (children.length == 0) {
            return true;
        }
        // Mode 0 requires every child to pass, mode 1 requires any child to pass
        switch (mode) {
            case 0: {
                for (int i = 0; i < children.length; i++) {
                    if (!children[i].test(actor)) {
                        return false;
                    }
                }
                return true;
            }
            case 1: {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].test(actor)) {
                        return true;
                    }
                }
                return false;
            }
        }
        // Any mode other than 0 or 1 fails.
        return false;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        final GameContext context = getContext();
        ScriptFactory factory = context.getFactory();
        mode = in.readByte();
        short length = in.readShort();
        children = new BranchCondition[length];
        for (int i = 0; i < length; i++) {
            short childType = in.readShort();
            children[i] = factory.createCondition(childType);
            // The context is set before the child reads its data, so a nested group can reach the
            // factory through getContext while reading.
            children[i].setContext(context);
            children[i].readFrom(in);
        }
    }

}
