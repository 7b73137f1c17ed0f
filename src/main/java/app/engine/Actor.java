/*
 * Advances the world one frame per tick, then steps the level's event script. Once the runner
 * reports it is done, the engine returns to the state it held before the script.
 */
package app.engine;

import app.text.GameContext;
import app.text.GameEngine;
import game.script.EventRunner;

public class Actor extends BaseActor {
    protected EventRunner animation;

    @Override
    public void update() {
        if (!context.isDisposed()) {
            context.rebuildSortedActors();
            context.updateFrame(false);
            context.rebuildDrawOrder();
            if (animation.runNext()) {
                GameEngine p = GameContext.getInstance();
                p.switchState(p.stateBeforeScript);
            }
        }
    }

    @Override
    public void start() {
        // Must run before update, which calls runNext on this runner.
        animation = context.getLevel().getEventRunner();
    }

    @Override
    public void stop() {
    }

    @Override
    public void dispose() {
        animation = null;
    }
}
