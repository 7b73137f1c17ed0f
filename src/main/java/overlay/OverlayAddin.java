/*
 * Keeps the overlay's visible flag, which only reset and dispose touch, and both clear it. Load
 * hands the add-in to its observers, while both updates and paint do nothing.
 */
package overlay;

import app.scene.Node;
import app.text.GameEngine;

import util.ActivityEvent;

/**
 * The overlay add-in (slot 14): what the engine paints over the game state. Each scene load resets
 * it and each frame updates it; it paints only while visible. Nothing in the program fills an
 * overlay, so it stays hidden.
 */
public class OverlayAddin extends Node {

    private boolean visible;

    @Override
    public void load(GameEngine engine) {
        // Passing itself lets observers of the engine's add-ins take this instance once it is
        // loaded.
        notifyObservers(this);
    }

    @Override
    public void update(ActivityEvent event, Object data) {
    }

    public void reset() {
        visible = false;
    }

    public void update() {
    }

    public boolean isVisible() {
        return visible;
    }

    public void paint() {
    }

    @Override
    public void dispose() {
        visible = false;
    }
}
