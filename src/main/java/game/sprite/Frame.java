/*
 * Holds one frame of an effect animation: timing, layering, flag bits, up to three linked images,
 * three optional triggers and three part arrays, all read from a stream in a fixed order. Frames
 * of kind 6 resolve an effect resource through the manager's effect source instead of reading
 * position, scale and speed, so that source must be set before reading. linkImages must run after
 * readFrom and before any image is drawn, because the images stay null until then. The draw
 * methods render a linked image through an AnimPlayer, tinting it with the state's layer id when
 * there is one.
 */
package game.sprite;

import app.anim.AnimPlayer;
import app.anim.TileMap;
import util.Releasable;
import app.graphics.Canvas;
import app.io.StreamReadable;
import part.FramePart;
import app.input.Effect;

import java.io.DataInputStream;

public class Frame implements StreamReadable, Releasable {

    private int lifetimeMs;
    private int groupId;
    private int hitCount;
    private int duration;
    /**
     * Speed and scale are stored in thousandths, so a raw 1500 reads as 1.5.
     */
    private float speed;
    private float scaleX;
    private byte kind;
    private byte layer;
    private byte priority;
    private byte alpha;
    private short bankIndex;
    private Effect resource;
    private short imageIndex;
    /**
     * Slot 0 comes from imageIndex, and slots 1 and 2 from the one-based spawnIndex and linkIndex;
     * linkImages fills them.
     */
    private app.anim.Animation[] images = new app.anim.Animation[3];
    private short offsetX;
    private short offsetY;
    private short blend;
    private short width;
    private short frameCount;
    private short flagMask;
    private short mask;
    private short linkIndex;
    private short spawnIndex;
    private EffectTrigger trigger;
    private EffectTrigger overlay;
    private EffectTrigger spawner;
    private short slotCount;
    private FramePart[] sprites;
    private FramePart[] hitboxes;
    private FramePart[] effects;
    private EffectManager manager;

    public Frame(EffectManager manager) {
        this.manager = manager;
    }

    public float getScaleX() {
        return scaleX;
    }

    /**
     * Returns null when the slot has no linked image, so the draw methods must only be given
     * linked slots.
     */
    public final app.anim.Frame getState(AnimPlayer renderer, int layerIndex) {
        app.anim.Animation image = images[layerIndex];
        if (image != null) {
            return renderer.getCurrentFrame(image);
        }
        return null;
    }

    public FramePart[] getEffects() {
        return effects;
    }

    public short getFrameCount() {
        return frameCount;
    }

    public int getLifetimeMs() {
        return lifetimeMs;
    }

    public byte getLayer() {
        return layer;
    }

    // Flags are 32 bits: low half from flagMask, high half from mask.
    public boolean hasFlag(int flag) {
        // Masking drops sign extension: a flagMask of (short) 0x8000 becomes 0x00008000, not
        // 0xFFFF8000, and a mask of 1 becomes bit 0x10000. hasFlag(2048) therefore tests bit 11 of
        // flagMask.
        int combined = (flagMask & 0xffff) | ((mask << 16) & 0xffff0000);
        return (combined & flag) != 0;
    }

    public EffectTrigger getTrigger() {
        return trigger;
    }

    public app.anim.Animation getImage(int layerIndex) {
        return images[layerIndex];
    }

    public EffectTrigger getOverlay() {
        return overlay;
    }

    public EffectTrigger getSpawner() {
        return spawner;
    }

    public byte getPriority() {
        return priority;
    }

    public short getSlotCount() {
        return slotCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getSpeed() {
        return speed;
    }

    public byte getAlpha() {
        return alpha;
    }

    public int getDuration() {
        return duration;
    }

    public short getBlend() {
        return blend;
    }

    public short getWidth() {
        return width;
    }

    public Effect getResource() {
        return resource;
    }

    public short getOffsetX() {
        return offsetX;
    }

    public byte getKind() {
        return kind;
    }

    public void clearImage(AnimPlayer renderer, int layerIndex) {
        renderer.step(images[layerIndex], null);
    }

    public void drawImage(Canvas canvas, AnimPlayer renderer, int layerIndex, int x, int y) {
        app.anim.Frame state = getState(renderer, layerIndex);
        int alphaLayer = state.getLayerId();
        // Tints only when the state has a layer and a real layer id.
        if (state.hasLayer() && alphaLayer != -1) {
            canvas.setDrawColor(alphaLayer);
        }
        renderer.drawEffects(canvas, images[layerIndex], x, y, false, 1.0f, 1.0f, (byte) -1);
        // Restores the draw colour only after a layer id was read, pairing with the set above.
        if (alphaLayer != -1) {
            canvas.setDrawColor(-1);
        }
    }

    /**
     * Same as drawImage, but draws through drawFrame with a uniform scale.
     */
    public void drawScaled(Canvas canvas, AnimPlayer renderer, int layerIndex, int x, int y, float scale) {
        app.anim.Frame state = getState(renderer, layerIndex);
        int alphaLayer = state.getLayerId();
        if (state.hasLayer() && alphaLayer != -1) {
            canvas.setDrawColor(alphaLayer);
        }
        renderer.drawFrame(canvas, images[layerIndex], x, y, false, 1.0f, 1.0f, scale, 0.0f, 0.0f);
        if (alphaLayer != -1) {
            canvas.setDrawColor(-1);
        }
    }

    public void resetRenderer(AnimPlayer renderer) {
        renderer.reset();
    }

    @Override
    public void dispose() {
        resource = null;
        images = null;
        trigger = null;
        overlay = null;
        spawner = null;
        sprites = null;
        hitboxes = null;
        effects = null;
    }

    public FramePart[] getSprites() {
        return sprites;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception {
        // The read order is the file format: every field must be read in exactly this sequence, or
        // all later fields shift.
        bankIndex = stream.readShort();
        imageIndex = stream.readShort();
        spawnIndex = stream.readShort();
        layer = stream.readByte();
        kind = stream.readByte();
        groupId = stream.readInt();
        blend = stream.readShort();
        width = stream.readShort();
        // Kind 6 reads a file and entry index for the resource instead of offsets, scale and
        // speed, which then keep their zero defaults; -1 in either index means no resource.
        if (kind == 6) {
            short fileIndex = stream.readShort();
            short entryIndex = stream.readShort();
            if (fileIndex == -1 || entryIndex == -1) {
                resource = null;
            } else {
                // Requires the manager's effect source to be set and both indices to be in range.
                resource = manager.getEffectSource().getEffects(fileIndex)[entryIndex];
            }
        } else {
            offsetX = stream.readShort();
            offsetY = stream.readShort();
            scaleX = stream.readShort() / 1000.0f;
            speed = stream.readShort() / 1000.0f;
        }
        frameCount = stream.readShort();
        flagMask = stream.readShort();
        mask = stream.readShort();
        linkIndex = stream.readShort();
        priority = stream.readByte();
        lifetimeMs = stream.readInt();
        int rawDuration = stream.readInt();
        duration = rawDuration;
        // Non-negative durations are stored relative to the frame count.
        if (rawDuration >= 0) {
            // Raw 10 with frameCount 4 gives 14, while a raw -1 stays -1.
            duration = rawDuration + frameCount;
        }
        alpha = stream.readByte();
        // Each optional trigger is preceded by a presence flag. Only the third is followed by a
        // slot count and a hit count, which stay 0 when it is absent.
        if (stream.readBoolean()) {
            overlay = new EffectTrigger(manager);
            overlay.readFrom(stream);
        }
        if (stream.readBoolean()) {
            trigger = new EffectTrigger(manager);
            trigger.readFrom(stream);
        }
        if (stream.readBoolean()) {
            spawner = new EffectTrigger(manager);
            spawner.readFrom(stream);
            slotCount = stream.readShort();
            hitCount = stream.readInt();
        }
        // Three part arrays, in this order, close the record.
        sprites = FramePart.readArray(stream);
        hitboxes = FramePart.readArray(stream);
        effects = FramePart.readArray(stream);
    }

    public short getOffsetY() {
        return offsetY;
    }

    public FramePart[] getHitboxes() {
        return hitboxes;
    }

    // Secondary indices are stored one-based; zero means no image.
    public void linkImages(TileMap[] banks) {
        // bankIndex and imageIndex are zero-based and must be in range; slots 1 and 2 are left as
        // they were when their index is zero.
        app.anim.Animation[] layers = banks[bankIndex].getLayers();
        images[0] = layers[imageIndex];
        if (spawnIndex != 0) {
            images[1] = layers[spawnIndex - 1];
        }
        if (linkIndex != 0) {
            images[2] = layers[linkIndex - 1];
        }
    }
}
