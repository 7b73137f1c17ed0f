/*
 * Abstract action bound to one Display2 target, which subclasses update when their group runs.
 */
package action;

import app.ui.widget.Display2;
import app.view.BaseActor;

public abstract class ActionBase {
    private Display2 target;

    public ActionBase(Display2 target) {
        this.target = target;
    }

    public Display2 getTarget() {
        return this.target;
    }

    public abstract void execute(BaseActor actor, byte kind, int attr);
}
