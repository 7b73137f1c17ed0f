/*
 * Shared base of conditions and actions. It pulls the event runner and the game data from
 * GameContext at construction, so both must be available there before any Condition or Action is
 * constructed. Actor lookups pass ids through the runner's replacement map first.
 */
package game.script;

import util.Releasable;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import game.data.GameDatabase;
import game.save.GameWorld;

public abstract class ScriptBase implements StreamReadable, Releasable {
   protected EventRunner runner = GameContext.getInstance().getScriptAddin();
   protected GameDatabase gameData = GameContext.getInstance().getGameDataAddin();

   public int evaluate(GameWorld world, short actorId, byte type, short key) {
      BaseActor actor = EventOps.isGameDataType(type) ? null : this.getActor(world, actorId);
      return EventOps.getStateValue(actor, type, key);
   }

   protected int getActorId(int actorId) {
      return runner.getReplaceActorID(actorId);
   }

   public double getSpeed(GameWorld world, short actorId, byte type, short key) {
      // Only type 5 with key 18 reads the actor's vertical speed; any other pair gives NaN.
      return type == 5 && key == 18 ? this.getActor(world, actorId).getVSpeed() : Double.NaN;
   }

   protected BaseActor getActor(GameWorld world, int actorId) {
      return world.getActorAt(runner.getReplaceActorID(actorId));
   }

   @Override
   public void dispose() {
   }
}
