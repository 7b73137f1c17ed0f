/*
 * Wraps a nested script command that is parsed from the same stream in readFrom, invoked with the
 * caller on each execute and reset on dispose.
 */
package app.action;

import script.Action;
import app.io.StreamReadable;
import app.script.ScriptCommand;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Executable action that runs a sub script command when invoked.
 */
public class SubActionRunner extends Action implements StreamReadable {

    /** Nested script command to execute. */
    private ScriptCommand subAction;

    @Override
    public void refresh(BaseActor caller) {
        super.refresh(caller);
    }

    @Override
    public int execute(BaseActor caller) {
        // subAction stays null until readFrom runs, so executing an unread instance does nothing.
        if (subAction != null) {
            subAction.invoke(caller);
        }
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (subAction != null) {
            subAction.reset();
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The leading boolean sets the command's scene mode and must be read first; the command
        // then reads its own data from the stream.
        boolean sceneMode = in.readBoolean();
        subAction = new ScriptCommand(sceneMode);
        subAction.parse(in);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
