/*
 * When the runner's step mode is 1, switches the engine to state 8 and moves the runner to mode 2,
 * returning 1; in any other mode it does nothing and returns 0.
 */
package app.action2;

import app.text.GameContext;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ConditionalAction extends Action {

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // no payload
    }

    @Override
    public byte execute(Event c) {
        // only acts while the runner is in status 1
        if (runner.getStepMode() == 1) {
            GameContext.current().switchState(8);
            // Moving to mode 2 makes a repeated execute a no-op until the mode is 1 again.
            runner.setStepMode((byte) 2);
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
