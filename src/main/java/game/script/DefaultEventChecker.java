/*
 * Decides whether an event line's trigger applies to an actor. The talk case reads and then
 * consumes the shared mouse state, and the touch case compares the player's tile with the actor's
 * tile.
 */
package game.script;

import app.sprite.TileMap;
import app.text.GameContext;
import app.ui.widget.MouseState;
import app.view.BaseActor;
import game.save.GameWorld;

/**
 * The engine's filter: a line's filter id names the trigger it answers. 0 runs whenever the
 * actor's block is scanned; 1 (talk) runs when a touch goes down on the actor's tile, and spends
 * that touch; 2 (touch) runs while the player stands on the actor's tile. Other ids never run.
 */
public class DefaultEventChecker implements EventChecker {
   @Override
   public boolean matches(int id, Event event) {
      // Every event reaching this checker is taken to be a BaseActor; any other type throws
      // ClassCastException.
      BaseActor actor = (BaseActor) event;
      switch (id) {
      case 0:
         return true;
      case 1:
         MouseState mouse = GameContext.getInstance().getMouseEvent();
         // Only mouse type 0 counts. The touch point is moved into map pixels by adding TileMap's
         // offsets before the tile test.
         if (mouse == null || mouse.getMouseType() != 0
               || !onTile(actor, mouse.getX() + TileMap.getOffsetX(), mouse.getY() + TileMap.getOffsetY())) {
            return false;
         }
         // -1 is the engine's "no pending mouse action", so one tap starts one talk.
         mouse.setMouseType(-1);
         return true;
      case 2:
         BaseActor player = GameWorld.getCore();
         // The player never triggers its own touch events.
         return player != null && player != actor && onTile(actor, player.attributes[7], player.attributes[8]);
      default:
         return false;
      }
   }

   /**
    * Whether the point (map pixels) lies on the tile under the actor's position (attributes 7, 8).
    */
   private static boolean onTile(BaseActor actor, int x, int y) {
      TileMap map = actor.getMap();
      int w = map.getTileWidth();
      int h = map.getTileHeight();
      // floorDiv keeps tiles right for negative coordinates: with 16-pixel tiles, x = -1 falls in
      // tile -1, where plain division would give 0.
      return Math.floorDiv(x, w) == Math.floorDiv(actor.attributes[7], w)
            && Math.floorDiv(y, h) == Math.floorDiv(actor.attributes[8], h);
   }
}
