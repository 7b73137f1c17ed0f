/*
 * Makes a located actor the running actor's current target. refresh resolves targetCode once
 * through locate, and execute calls prepare and then passes that target, or the actor itself, to
 * setCurrentTarget.
 */
package app.action;

import app.io.StreamReadable;
import script.Action;
import java.io.DataInputStream;
import app.view.BaseActor;

public class TargetSelectEffect extends Action implements StreamReadable {

    private short targetCode;

    @Override
    public void refresh(BaseActor actor) {
        super.refresh(actor);
        this.target = locate(actor, targetCode);
    }

    @Override
    public int execute(BaseActor actor) {
        prepare(actor);
        // A null target falls back to the actor, so setCurrentTarget is never given null from
        // here.
        BaseActor target = this.target != null ? this.target : actor;
        actor.setCurrentTarget(target);
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream holds only this single short.
        targetCode = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
