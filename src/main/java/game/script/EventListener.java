package game.script;

/**
 * Notified from startEvent right after a matched line's actions are installed.
 */
public interface EventListener {
   void onEventFinished();
}
