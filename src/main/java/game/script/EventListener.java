package game.script;

/**
 * Notified from startEvent right after a matched line's actions are installed, before the first
 * of them runs: the engine pauses the game for the script.
 */
public interface EventListener {
   void handle();
}
