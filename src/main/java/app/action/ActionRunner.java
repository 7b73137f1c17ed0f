/*
 * Runs a nested action list as a single action. readFrom builds the children from the stream
 * through the shared context's factory, refresh passes the root down to each child, and execute
 * prepares and runs them in stream order until one returns 1. readFrom must run before refresh or
 * execute, since both walk the children array.
 */
package app.action;

import script.Action;
import script.GameContext;
import script.ScriptFactory;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Runs a nested list of actions in order, built through the context's factory like a rule's own
 * list. A child returning 1 stops the list, and the runner then returns 1 too, so the rule stops.
 */
public class ActionRunner extends Action implements StreamReadable {

    private Action[] children;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        for (Action child : children) {
            child.refresh(root);
        }
    }

    @Override
    public int execute(BaseActor actor) {
        for (Action child : children) {
            // Every child is prepared with the running actor just before it runs.
            child.prepare(actor);
            if (child.execute(actor) == 1) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        final GameContext context = getContext();
        ScriptFactory factory = context.getFactory();
        // A count of 0 gives an empty list, and execute then returns 0 at once.
        short length = in.readShort();
        children = new Action[length];
        for (int i = 0; i < length; i++) {
            // Each child is preceded by its action type id.
            children[i] = factory.createAction(in.readShort());
            // The context is set before the child reads itself, so a child that is itself a runner
            // finds its factory in readFrom.
            children[i].setContext(context);
            children[i].readFrom(in);
        }
    }

    @Override
    public void dispose() {
        if (children != null) {
            for (Action child : children) {
                child.dispose();
            }
            // Clearing the array makes a second dispose skip the children.
            children = null;
        }
        super.dispose();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
