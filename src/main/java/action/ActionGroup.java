/*
 * Groups actions under a key of actor, kind and attribute index so ActionScheduler can find them
 * and run all of them with that key. A group built from an actor also keeps the actor's id, which
 * lets matches fetch a replacement once the stored actor is disposed. A group built from an id
 * alone starts with no actor and fetches one on its first match.
 */
package action;

import app.text.GameContext;
import app.view.BaseActor;
import util.Releasable;

import java.util.ArrayList;
import java.util.Iterator;

public class ActionGroup implements Releasable {
    private BaseActor actor;
    private short actorId;
    private int index;
    private byte kind;
    private ArrayList<ActionBase> actions;

    public ActionGroup(BaseActor actor, byte kind, int attr) {
        this.actor = actor;
        if (actor != null) {
            // The id is read from attributes[10]; -1 marks a group that never looks an actor up
            // again.
            this.actorId = actor.attributes[10];
        } else {
            this.actorId = -1;
        }
        this.kind = kind;
        this.index = attr;
        this.actions = new ArrayList<>();
    }

    // a group bound to an actor id looks the actor up again once the stored one is gone
    protected boolean matches(BaseActor actor, byte kind, int attr) {
        if (this.actorId == (short) -1 || (this.actor != null && !this.actor.isDisposed())) {
            return this.actor == actor && this.kind == kind && this.index == attr;
        } else {
            // The fetched actor is stored, so later calls compare against it without another
            // lookup.
            this.actor = GameContext.current().getActor(this.actorId);
            return this.actor == actor && this.kind == kind && this.index == attr;
        }
    }

    public void clearActions() {
        this.actions.clear();
    }

    public ArrayList<ActionBase> getActions() {
        return this.actions;
    }

    public void runActions() {
        Iterator<ActionBase> iterator = this.actions.iterator();
        while (iterator.hasNext()) {
            iterator.next().execute(this.actor, this.kind, this.index);
        }
    }

    protected boolean matchesId(short actorId, byte kind, int attr) {
        return this.actorId == actorId && this.kind == kind && this.index == attr;
    }

    @Override
    public void dispose() {
        this.clearActions();
        this.actor = null;
        // Nulling the list makes any later add, run or clear on this group throw
        // NullPointerException.
        this.actions = null;
    }

    public void removeActionAt(int index) {
        this.actions.remove(index);
    }

    public void addAction(ActionBase action) {
        this.actions.add(action);
    }

    public ActionGroup(short actorId, byte kind, int attr) {
        this.actorId = actorId;
        this.kind = kind;
        this.index = attr;
        this.actions = new ArrayList<>();
    }
}
