/*
 * Requests a scene load from a rule. readFrom takes the scene id, target position, mode and fade
 * time, and execute passes them unchanged to the engine's switchSceneLoad.
 */
package app.action;

import script.Action;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Rule action that asks the engine to load another scene at a given position (the rule-script
 * twin of app.action2.SwitchSceneAction, same payload). Returns 1: the rest of the rule does not
 * run on a scene that is being left.
 */
public class SwitchSceneAction extends Action implements StreamReadable {

    private short sceneId;
    private short posX;
    private short posY;
    private byte mode;
    private short fadeTime;

    @Override
    public int execute(BaseActor actor) {
        // A failure while loading is printed and swallowed, as in the event-script action.
        try {
            GameContext.getEngine().switchSceneLoad(sceneId, posX, posY, mode, fadeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 even when the load threw, so the rule stops either way.
        return 1;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: scene id, x, y, a one-byte mode, fade time; every field but the mode is a
        // short.
        sceneId = in.readShort();
        posX = in.readShort();
        posY = in.readShort();
        mode = in.readByte();
        fadeTime = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
