/*
 * An add-in node that hands itself to observers on load, ignores updates and frees nothing on
 * dispose. translateText returns the string it receives.
 */
package text;

import app.scene.Node;
import app.text.GameEngine;

import util.ActivityEvent;

/**
 * The text add-in (slot 0): the script's translateText. The program ships its texts in one
 * language and holds no translation table, so a text translates to itself.
 */
public class TextAddin extends Node {

    @Override
    public void load(GameEngine engine) {
        notifyObservers(this);
    }

    @Override
    public void update(ActivityEvent event, Object data) {
    }

    public String translateText(String text) {
        // Returns the argument itself, so null stays null.
        return text;
    }

    @Override
    public void dispose() {
    }
}
