/*
 * Counts Movers attached to world actors so that callers can wait until all of them have finished.
 */
package app.engine;

import game.script.Mover;

public abstract class GroupActor extends Actor {
    private Mover.BehaviorListener listener = new Mover.BehaviorListener() {
        @Override
        public void notify(app.view.BaseActor actor, Mover mover) {
            // Runs when a mover completes: it lowers the count and detaches the mover from its
            // actor.
            pending--;
            actor.removeMover(mover);
        }
    };
    private int pending;

    public void registerActors(Mover[] movers) {
        this.pending = movers.length;
        Mover[] all = movers;
        int total = movers.length;

        for (int index = 0; index < total; ++index) {
            Mover mover = all[index];
            app.view.BaseActor actor = this.context.getActorAt(this.animation.getReplaceActorID(mover.mode));
            // An actor without flag 8 gets no mover and is counted as done at once. With 3 movers
            // and one such actor, pending starts at 2.
            if (actor.checkFlag(8)) {
                mover.attach(actor, this.listener);
            } else {
                --this.pending;
            }
        }

    }

    @Override
    public void dispose() {
        super.dispose();
        this.listener = null;
    }

    public boolean hasPending() {
        // The world advances on each call while any movers remain.
        if (this.pending > 0) {
            this.context.updateAll(true);
            return true;
        } else {
            return false;
        }
    }
}
