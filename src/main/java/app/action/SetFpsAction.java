/*
 * Sets the game's frame rate to a byte read from the stream each time it executes, whatever the
 * caller.
 */
package app.action;

import script.Action;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Executable action that sets the game frame rate.
 */
public class SetFpsAction extends Action implements StreamReadable {

    private byte fps;

    @Override
    public void refresh(BaseActor caller) {
        super.refresh(caller);
    }

    @Override
    public int execute(BaseActor caller) {
        GameContext.getInstance().setFps(fps);
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Read as a signed byte, so the stored rate lies between -128 and 127.
        fps = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
