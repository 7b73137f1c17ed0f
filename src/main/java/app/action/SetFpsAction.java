package app.action;

import app.core.ExecutableAction;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Executable action that sets the game frame rate.
 */
public class SetFpsAction extends ExecutableAction implements StreamReadable {

    private byte fps;

    @Override
    public void init(BaseActor caller) {
        super.init(caller);
    }

    @Override
    public int execute(BaseActor caller) {
        // The value is a signed byte, so anything above 127 reads as negative.
        GameContext.getInstance().setFps(fps);
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Only one byte follows; there is no action id.
        fps = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
