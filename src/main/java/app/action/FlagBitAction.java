package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that sets or clears a flag bit on a target actor.
 */
public class FlagBitAction extends TargetAction implements StreamReadable {

    /** Bit index to set or clear. */
    private byte bitIndex;
    /** True to set, false to clear. */
    private boolean setBit;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        if (setBit) {
            // Indices 0 to 31 address the low flag word, and 32 and above address the high word.
            // For example, index 35 becomes bit 3 of the high word.
            if (bitIndex < 32) {
                target.setFlag(1 << bitIndex);
            } else {
                target.setStatusFlag(1 << (bitIndex - 32));
            }
        } else {
            if (bitIndex < 32) {
                target.clearFlag(1 << bitIndex);
            } else {
                target.clearStatusFlag(1 << (bitIndex - 32));
            }
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream holds the id, then one signed byte for the index, then the set or clear flag.
        targetKey = in.readShort();
        bitIndex = in.readByte();
        setBit = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
