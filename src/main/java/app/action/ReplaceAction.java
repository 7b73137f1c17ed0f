/*
 * Installs or removes an actor substitution on the running actor. refresh resolves both keys
 * against the root. execute picks the actor to replace for this call, then maps it to the
 * replacement, or drops any mapping for it when the replacement key found no actor.
 */
package app.action;

import script.Action;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that makes one actor stand in for another in the running actor's later rules: every
 * part that refers to the replaced actor then reaches the replacement (BaseActor.getReplacement).
 * A replacement key that names no actor removes the replacement instead.
 */
public class ReplaceAction extends Action implements StreamReadable {

    private short replacedKey;
    private short replacementKey;
    private BaseActor replacement;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        target = locate(root, replacedKey);
        replacement = locate(root, replacementKey);
    }

    @Override
    public int execute(BaseActor actor) {
        prepare(actor);
        BaseActor replaced = resolve(actor, replacedKey);
        // When the key resolves to nothing for this actor, the running actor itself is the one
        // replaced.
        if (replaced == null) {
            replaced = actor;
        }
        // The replacement was fixed at refresh and is not passed through getReplacement, so it
        // does not follow the running actor's own substitutions.
        if (replacement != null) {
            actor.addReplaceActor(replaced, replacement);
        } else {
            actor.removeReplaceActor(replaced);
        }
        // Always 0, so the rule goes on with its next action.
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: replaced key, replacement key.
        replacedKey = in.readShort();
        replacementKey = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
