package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that replaces all tiles matching one value with another.
 */
public class ReplaceTileAction extends TargetAction implements StreamReadable {

    /** Custom data index holding tile value to find. */
    private short indexA;
    /** Custom data index holding replacement tile value. */
    private short indexB;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        int findValue = target.customData[indexA];
        int replacement = target.customData[indexB];
        // Both values are narrowed to short, so custom data outside the short range wraps.
        target.replaceMLG((short) findValue, (short) replacement);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Both indices must lie within the target's custom data array.
        targetKey = in.readShort();
        indexA = in.readShort();
        indexB = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
