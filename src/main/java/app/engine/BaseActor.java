/*
 * Base for actors with an update, start and stop lifecycle that drive a GameWorld and draw by
 * rendering that world.
 */
package app.engine;

import util.Releasable;
import app.graphics.Canvas;
import game.save.GameWorld;

public abstract class BaseActor implements Releasable {
    protected GameWorld context;

    public abstract void update();

    public abstract void start();

    public abstract void stop();

    public void forward(Canvas canvas) {
        this.context.render(canvas);
    }

    /**
     * Must be set before calling any method that reads context.
     */
    public void setContext(GameWorld world) {
        this.context = world;
    }

    public GameWorld getContext() {
        return this.context;
    }
}
