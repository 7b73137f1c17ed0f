/*
 * Calls setDirection with the loaded byte and true on the second actor given to apply. The stream
 * holds a short key followed by that byte.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import app.view.BaseActor;
import java.io.DataInputStream;

public class ToggleStateAction  extends TargetAction implements StreamReadable {

    private byte stateFlag;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        baseActor2.setDirection(this.stateFlag, true);
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        this.targetKey = input.readShort();
        this.stateFlag = input.readByte();
    }

}
