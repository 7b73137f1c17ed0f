/*
 * Reads one short and stores it minus one, so a stored 1 becomes frame index 0 and a stored 0
 * becomes -1.
 */
package game.data;

import java.io.DataInputStream;

public class AnimationFrame implements StreamRecord {

    private short frameIndex;

    public AnimationFrame(GameDatabase database) {
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        this.frameIndex = (short) (input.readShort() - 1);
        return this;
    }

    public short getFrameIndex() {
        return this.frameIndex;
    }

    @Override
    public void dispose() {
    }
}
