/*
 * Action base that holds an active flag and the entity GameContext supplies when the action is
 * constructed.
 */
package game.script;

import app.entity.Entity;
import app.text.GameContext;

public abstract class ActionBase extends Action {
   protected boolean active;
   protected Entity executor = GameContext.getInstance().getEntity();
}
