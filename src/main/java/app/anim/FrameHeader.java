/*
 * Holds a frame's position, size and flag byte. It can be read from a data stream, zeroed with
 * reset, or copied field by field into another header.
 */
package app.anim;

import java.io.DataInputStream;

import d9.HeaderBase;
import app.io.StreamReadable;

/**
 * Header of a frame
 */
public class FrameHeader extends HeaderBase implements StreamReadable {
    /**
     * This shared instance is mutable, so calling reset, readFrom or copyTo on it changes it for
     * every user.
     */
    public static final FrameHeader EMPTY = new FrameHeader();


    private byte flags;

    public void reset() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        flags = 0;
    }

    public void copyTo(FrameHeader other) {
        other.x = this.x;
        other.y = this.y;
        other.width = this.width;
        other.height = this.height;
        other.flags = this.flags;
    }

    public byte getFlags() {
        return flags;
    }


    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream must hold four shorts followed by one byte, nine bytes in all, in this exact
        // order.
        x = in.readShort();
        y = in.readShort();
        width = in.readShort();
        height = in.readShort();
        flags = in.readByte();
    }
}
