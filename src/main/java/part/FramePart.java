/*
 * Reads a count-prefixed list of boxes from a stream, each one as four shorts stored in the x, y,
 * width and height it inherits from HeaderBase.
 */
package part;

import java.io.DataInputStream;
import java.io.IOException;

import d9.HeaderBase;

/**
 * A box of an effect frame (a sprite place, a hit box or an effect box), relative to the effect's
 * position. A list is {@code short count; count x (short x, y, width, height)}.
 */
public class FramePart extends HeaderBase {

    public static FramePart[] readArray(DataInputStream in) throws IOException {
        // DataInputStream reads shorts big-endian. A count of 0 gives an empty array with nothing
        // more read, and a negative count makes the allocation throw NegativeArraySizeException.
        FramePart[] parts = new FramePart[in.readShort()];
        for (int i = 0; i < parts.length; i++) {
            FramePart part = new FramePart();
            part.x = in.readShort();
            part.y = in.readShort();
            part.width = in.readShort();
            part.height = in.readShort();
            parts[i] = part;
        }
        return parts;
    }
}
