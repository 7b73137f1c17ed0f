/*
 * Runs the world's reload on each tick. On stop it clears actor flags and hides the renderer's top
 * and bottom parts when they exist.
 */
package app.engine;

import app.entity.Entity;
import app.text.GameContext;

public class HudScreen extends BaseActor {
    /**
     * The renderer is fetched once, when the screen is constructed.
     */
    private Entity hud = GameContext.getInstance().getRenderer();

    @Override
    public void update() {
        // Each tick runs the world's frame (GameWorld.reload); no other per-frame work runs here.
        this.context.reload();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        this.context.clearActorFlags();
        if (this.hud.topRenderer != null) {
            this.hud.topRenderer.setVisible(false);
        }

        if (this.hud.bottomRenderer != null) {
            this.hud.bottomRenderer.setVisible(false);
        }

    }

    @Override
    public void dispose() {
        hud = null;
    }
}
