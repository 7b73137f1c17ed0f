/*
 * Looks up numeric values and actors for rules by a kind code and an id. Kinds 0, 1, 2, 5 and 8
 * are read from the context actor, kinds 3, 4 and 6 come from global game data, and kind 7 yields
 * zero. findByKind searches for an actor by id only for the kinds that read from an actor.
 * findById records the last id it failed to find, and reset(Actor) clears that record to -1.
 */
package com.zendetix.adhesive.sxi0.rule;

import com.zendetix.adhesive.app.GameContext;
import com.zendetix.adhesive.engine.data.GameDataLoader;
import com.zendetix.adhesive.game.scene.actor.Actor;
import com.zendetix.core.lifecycle.Resettable;

public abstract class ValueResolver implements Resettable {
   protected GameDataLoader gameData = GameContext.getInstance().getGameDataAddin();
   /**
    * Last actor id that findById searched for without a match; it is -1 after reset(Actor).
    */
   private short lastMissingId;

   public void reset(Actor context) {
      this.lastMissingId = -1;
   }

   /**
    * An unrecognized kind returns -1.
    */
   public final int resolveValue(Actor context, byte kind, short id) {
      int value = 0;
      switch (kind) {
         case 0:
            return context.getValue(kind, id);
         case 1:
            return context.getValue(kind, id);
         case 2:
            return context.getValue(kind, id);
         case 3:
            // Kinds 3, 4 and 6 never touch the context, so the context may be null for them.
            value = this.gameData.getSystemVariate(id).getValue();
            return value;
         case 4:
            value = this.gameData.getTask(id).getValue();
            return value;
         case 5:
            return context.getValue(kind, id);
         case 6:
            value = this.gameData.getGoods(id).getCount();
            return value;
         case 7:
            return 0;
         default:
            new Exception();
            return -1;
         case 8:
            return context.getValue(kind, id);
      }
   }

   public final Actor findById(Actor context, short id) {
      // -1 and the context's own id never resolve to another actor
      if (id != -1 && context.properties[10] != id) {
         // Linear scan of the context's scene; the first actor whose properties[10] matches is
         // returned, so duplicate ids resolve to the earliest actor in the array.
         Actor[] actors = context.getScene().getActors();

         for (Actor actor : actors) {
            if (actor.properties[10] == id) {
               return actor;
            }
         }

         this.lastMissingId = id;
         return null;
      } else {
         return null;
      }
   }

   /**
    * Returns null for kinds 3, 4, 6 and 7 and for unknown kinds, which are the kinds that
    * resolveValue does not read from an actor.
    */
   public final Actor findByKind(Actor context, short id, byte kind) {
      Actor actor = null;
      switch (kind) {
         case 0:
            actor = this.findById(context, id);
            break;
         case 1:
            actor = this.findById(context, id);
            break;
         case 2:
            actor = this.findById(context, id);
            break;
         case 3:
         case 4:
         case 6:
         case 7:
         default:
            break;
         case 5:
            actor = this.findById(context, id);
            break;
         case 8:
            actor = this.findById(context, id);
      }

      return actor;
   }

   @Override
   public void reset() {
   }
}
