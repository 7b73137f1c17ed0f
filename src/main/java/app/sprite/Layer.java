/*
 * Reads and draws one placed image of an animation frame. Every layer finds its sprite set in the
 * static current array. prepare must therefore run before drawing, and all layers share whatever
 * it set last. draw is drawScaled with no rotation.
 */
package app.sprite;

import java.io.DataInputStream;

import app.graphics.Canvas;

/**
 * One image placed in a frame: a module (an image cut) of sprite set id, its offset from the frame's
 * anchor and a transform. The record is {@code short id; short module; short x; short y; byte transform}.
 * The sets are those made current by prepare, which every drawer calls before drawing layers.
 */
public class Layer {

    private static Sprite[] current;

    private short id;
    private short moduleId;
    private short x;
    private short y;
    private byte transform;

    public static void prepare(Sprite[] sets) {
        current = sets;
    }

    public static Layer read(DataInputStream in) throws Exception {
        Layer layer = new Layer();
        layer.id = in.readShort();
        layer.moduleId = in.readShort();
        layer.x = in.readShort();
        layer.y = in.readShort();
        layer.transform = in.readByte();
        return layer;
    }

    public short getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(short moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * The sprite set the module is cut from.
     */
    public short getId() {
        return this.id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void draw(Canvas canvas, int x, int y, boolean mirror, float scaleX, float scaleY, byte opacity) {
        drawScaled(canvas, x, y, mirror, scaleX, scaleY, 0.0f, 0.0f, 0.0f, opacity);
    }

    /**
     * Mirroring flips the offset around the anchor and the image with it; angle turns the image
     * around (rotX, rotY), given from the anchor.
     */
    public void drawScaled(Canvas canvas, int x, int y, boolean mirror, float scaleX, float scaleY, float angle, float rotX,
            float rotY, byte opacity) {
        // A missing array, a set id out of range, an empty slot, or a module past the set's
        // frames, draws nothing.
        Sprite set = current == null || this.id < 0 || this.id >= current.length ? null : current[this.id];
        if (set == null || this.moduleId < 0 || this.moduleId >= set.getFrameCount()) {
            return;
        }
        int t = this.transform;
        float left = this.x * scaleX;
        if (mirror) {
            // an odd quarter turn lays the image's height along x
            int w = (t & 1) == 0 ? set.getFrameWidth(this.moduleId) : set.getFrameHeight(this.moduleId);
            // With x 10, width 30 and scale 1, the image spanning 10 to 40 moves to -40 to -10,
            // mirrored around the anchor.
            left = -left - w * scaleX;
            // Negates the quarter turns modulo 4 and toggles the mirror bit: 1 becomes 7, 7
            // becomes 1, 0 becomes 4 and 4 becomes 0.
            t = ((-t) & 3) | ((t ^ 4) & 4);
        }
        set.drawFrame(canvas, this.moduleId, x + left, y + this.y * scaleY, 0, t, scaleX, scaleY, angle,
                rotX - this.x, rotY - this.y, opacity);
    }
}
