/*
 * Loads a sprite set's frame table and image, and draws single frames from it. create reads the
 * named file once, just for its id, to choose which file to load. readFrom then reads the chosen
 * file and acquires its image. After dispose, both the table and the image are gone, so the set
 * reports no frames and drawFrame draws nothing.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import app.graphics.Canvas;
import app.graphics.StringTables;
import app.graphics.Texture;
import util.Releasable;

/**
 * A sprite set: one image and the rectangles of the frames cut from it. The set file
 * (root + name) holds {@code short id; UTF image; short count; count x (short x, y, width, height)};
 * the image is read from root + image.
 */
public class Sprite implements Releasable {

    private Texture image;
    /**
     * Four entries per frame: x, y, width and height inside the image.
     */
    private short[] frames;
    /**
     * Stays -1 while the set comes from its own file; create stores the map entry here when
     * another file is read.
     */
    private short substitution = -1;

    private Sprite() {
    }

    public static Sprite load(String root, StringBuilder name) throws IOException {
        return new Sprite().readFrom(root, name.toString());
    }

    /**
     * Loads the set named by name; when the substitution map has an entry for the set's id, the set
     * stored under number base + that entry is read in its place and getSubstitution reports it.
     */
    public static Sprite create(String root, StringBuilder name, short base, HashMap<Short, Short> substitutions) throws IOException {
        Sprite sprite = new Sprite();
        // The id is read from the named file even when another file is loaded in the end, so the
        // named file must exist.
        short id = sprite.readId(root + name);
        Short sub = substitutions == null ? null : substitutions.get(Short.valueOf(id));
        if (sub == null) {
            return sprite.readFrom(root, name.toString());
        }
        sprite.substitution = sub.shortValue();
        // For base 100 and entry 7 this reads the file named by the number 107 under the same
        // root.
        return sprite.readFrom(root, StringTables.appendInt(new StringBuilder(), base + sub.shortValue()).toString());
    }

    private short readId(String path) throws IOException {
        DataInputStream in = new DataInputStream(StringTables.openAsset(path));
        short id = in.readShort();
        in.close();
        return id;
    }

    private Sprite readFrom(String root, String name) throws IOException {
        DataInputStream in = new DataInputStream(StringTables.openAsset(root + name));
        // The id was already used by create, so it is skipped here.
        in.readShort();
        String imageName = in.readUTF();
        int count = in.readShort();
        // Four shorts per frame; a count of 0 gives an empty table, a set with no frames.
        this.frames = new short[count * 4];
        for (int i = 0; i < this.frames.length; i++) {
            this.frames[i] = in.readShort();
        }
        in.close();
        // The image path is relative to the same root as the set file.
        this.image = Texture.acquire(root + imageName);
        return this;
    }

    public short getSubstitution() {
        return this.substitution;
    }

    public int getFrameCount() {
        // Zero after dispose, since frames is then null.
        return this.frames == null ? 0 : this.frames.length / 4;
    }

    public int getFrameWidth(int frame) {
        // Frame 3 reads entries 12 to 15, with width at 14 and height at 15; there is no range
        // check here, so callers keep frame below getFrameCount, as Layer does.
        return this.frames[(frame << 2) + 2];
    }

    public int getFrameHeight(int frame) {
        return this.frames[(frame << 2) + 3];
    }

    /**
     * Draws one frame with its top-left corner at x, y: transform is the canvas's 0-7 code (bits
     * 0-1 quarter turns, bit 2 mirror), then the scale, the rotation in degrees and its centre, and
     * an opacity byte (-1 opaque). A frame index outside the set draws nothing.
     */
    public void drawFrame(Canvas canvas, int frame, float x, float y, int color, int transform, float scaleX, float scaleY,
            float rotation, float originX, float originY, byte opacity) {
        if (this.image == null || frame < 0 || frame >= getFrameCount()) {
            return;
        }
        int i = frame << 2;
        canvas.drawTexture(this.image, x, y, this.frames[i], this.frames[i + 1], this.frames[i + 2], this.frames[i + 3],
                color, transform, scaleX, scaleY, rotation, originX, originY, opacity);
    }

    @Override
    public void dispose() {
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }
        this.frames = null;
    }
}
