/*
 * Movement behavior attached to an actor: attach stores the listener, registers the mover with the
 * actor and sets flag 8192 on it, while subclasses implement apply for a given actor.
 */
package game.script;

import util.Releasable;
import app.view.BaseActor;

public abstract class Mover implements Releasable {
   public short mode;
   public Mover.BehaviorListener listener;
   public abstract void apply(BaseActor actor);

   public void attach(BaseActor actor, Mover.BehaviorListener listener) {
      this.listener = listener;
      actor.addMover(this);
      actor.setFlag(8192);
   }

   @Override
   public void dispose() {
      this.listener = null;
   }

   public interface BehaviorListener {
      void notify(BaseActor actor, Mover informable);
   }
}
