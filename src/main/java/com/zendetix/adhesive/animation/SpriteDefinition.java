/*
 * Holds one sprite definition read from a binary stream and serves its geometry, timing values,
 * drawing and audio start. It is built with an owning SpriteSet, and load must run before anything
 * else, since load fills the boxes, shape, frame arrays and parts that the getters, fill methods
 * and draw read. The fill methods copy a stored box into a static scratch object, mirror and
 * translate it, and return that shared object. draw wraps drawParts with an optional canvas
 * effect, and start plays the audio player picked by actionIndex.
 */
package com.zendetix.adhesive.animation;

import com.zendetix.adhesive.graphics.SpritePart;
import com.zendetix.adhesive.scene.model.sprite.SpriteInfo;
import com.zendetix.glue.media.AudioPlayer;
import com.zendetix.glue.media.Canvas;
import com.zendetix.util.math.shape.Rect;

import java.io.DataInputStream;

public final class SpriteDefinition
        extends BaseAnimation
        implements SpriteInfo {
    /**
     * Static scratch objects are shared by every instance: each fill method overwrites its own one
     * and returns it, so a result is only valid until the next call of that same method on any
     * instance.
     */
    private static Rect scratchRectA = new Rect();

    private static Rect scratchRectB = new Rect();
    private static Shape scratchVector = new Shape();
    private static Rect scratchRectC = new Rect();
    private static Rect scratchRectD = new Rect();
    private static Rect scratchRectE = new Rect();
    private SpriteSet owner;
    private Rect clipRectA;
    private Rect clipRectB;
    private Rect clipRectC;
    private Rect clipRectD;
    private Rect clipRectE;
    private Shape childSprite;
    private byte[] xFrames;
    private byte[] yFrames;
    private byte[] zFrames;
    private byte[] wFrames;
    private short scaledWidth;
    private short baseHeight;
    private short baseWidth;
    private short baseOffsetY;
    private short offsetX;
    private short offsetY;
    private short widthPx;
    private short heightPx;
    private byte anchor;
    private short pivotY;
    private short originX;
    /**
     * Stays -1, meaning no audio action in start, unless load reads the frame block.
     */
    private short actionIndex = -1;
    private byte speed;
    private byte blendMode;
    /**
     * Static, so the array passed to start by any instance replaces the one seen by all of them.
     */
    private static AudioPlayer[] audioPlayers;
    private byte loopMode;
    /**
     * -1 is the no-effect sentinel that draw checks before and after drawing.
     */
    private int effectId = -1;
    private int extraId = -1;
    private byte flags;
    private byte frameType;
    private short flagsShort = 0;
    private short groupId;
    private SpritePart[] parts;
    private byte repeatCount;
    /**
     * Both scales default to 1 and are replaced by load with the stored hundredths.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private byte layerMode;

    protected SpriteDefinition(SpriteSet owner) {
        this.owner = owner;
    }

    @Override
    public final void dispose() {
        // Drops references so the boxes, arrays and parts can be collected; scalar fields keep
        // their values, and drawParts or a fill method called afterwards throws
        // NullPointerException.
        this.owner = null;
        this.clipRectA = null;
        this.clipRectB = null;
        this.parts = null;
        this.clipRectD = null;
        this.clipRectC = null;
        this.clipRectE = null;
        this.childSprite = null;
        this.xFrames = null;
        this.yFrames = null;
        this.zFrames = null;
        this.wFrames = null;
    }

    /**
     * Fields are read in a fixed order that is the binary layout: six optional boxes (the shape
     * third), four shorts, the frame type, an optional frame block, four size shorts, then the
     * parts; reading out of order would shift every later field. Returns this so the call can be
     * chained.
     */
    protected final SpriteDefinition load(DataInputStream dataInputStream, Frame frame) throws Exception {
        int n;
        this.setFrame(frame);
        // Each box is either stored inline or replaced by the shared empty one.
        if (!dataInputStream.readBoolean()) {
            this.clipRectA = new Rect();
            this.clipRectA.x = dataInputStream.readShort();
            this.clipRectA.y = dataInputStream.readShort();
            this.clipRectA.width = dataInputStream.readShort();
            this.clipRectA.height = dataInputStream.readShort();
        } else {
            // A true flag yields the shared Rect.EMPTY instead of a new box; the fill methods copy
            // before changing anything, so they never alter the shared instance.
            this.clipRectA = Rect.EMPTY;
        }
        if (!dataInputStream.readBoolean()) {
            this.clipRectB = new Rect();
            this.clipRectB.x = dataInputStream.readShort();
            this.clipRectB.y = dataInputStream.readShort();
            this.clipRectB.width = dataInputStream.readShort();
            this.clipRectB.height = dataInputStream.readShort();
        } else {
            this.clipRectB = Rect.EMPTY;
        }
        if (!dataInputStream.readBoolean()) {
            this.childSprite = new Shape();
            // Shape.read consumes the shape's own bytes from the stream at this point in the
            // layout.
            this.childSprite.read(dataInputStream);
        } else {
            this.childSprite = Shape.EMPTY;
        }
        if (!dataInputStream.readBoolean()) {
            // Stream order is A, B, shape, E, D, C, so the field letters do not follow the read
            // order.
            this.clipRectE = new Rect();
            this.clipRectE.x = dataInputStream.readShort();
            this.clipRectE.y = dataInputStream.readShort();
            this.clipRectE.width = dataInputStream.readShort();
            this.clipRectE.height = dataInputStream.readShort();
        } else {
            this.clipRectE = Rect.EMPTY;
        }
        if (!dataInputStream.readBoolean()) {
            this.clipRectD = new Rect();
            this.clipRectD.x = dataInputStream.readShort();
            this.clipRectD.y = dataInputStream.readShort();
            this.clipRectD.width = dataInputStream.readShort();
            this.clipRectD.height = dataInputStream.readShort();
        } else {
            this.clipRectD = Rect.EMPTY;
        }
        if (!dataInputStream.readBoolean()) {
            this.clipRectC = new Rect();
            this.clipRectC.x = dataInputStream.readShort();
            this.clipRectC.y = dataInputStream.readShort();
            this.clipRectC.width = dataInputStream.readShort();
            this.clipRectC.height = dataInputStream.readShort();
        } else {
            this.clipRectC = Rect.EMPTY;
        }
        this.flagsShort = dataInputStream.readShort();
        this.groupId = dataInputStream.readShort();
        // Scales are stored as hundredths: a stored 150 gives 1.5, 100 gives 1.0, and 0 gives 0.
        this.scaleX = (float) dataInputStream.readShort() / 100.0f;
        this.scaleY = (float) dataInputStream.readShort() / 100.0f;
        this.frameType = dataInputStream.readByte();
        // A zero frame type skips the whole block, so on a fresh instance the four frame arrays
        // stay null, actionIndex and effectId stay -1, and the other block fields stay zero.
        if (this.frameType != 0) {
            this.layerMode = dataInputStream.readByte();
            this.xFrames = SpriteDefinition.readBytes(dataInputStream);
            this.yFrames = SpriteDefinition.readBytes(dataInputStream);
            this.zFrames = SpriteDefinition.readBytes(dataInputStream);
            this.wFrames = SpriteDefinition.readBytes(dataInputStream);
            this.offsetX = dataInputStream.readShort();
            this.offsetY = dataInputStream.readShort();
            this.widthPx = dataInputStream.readShort();
            this.heightPx = dataInputStream.readShort();
            this.anchor = dataInputStream.readByte();
            this.pivotY = dataInputStream.readShort();
            this.originX = dataInputStream.readShort();
            // Stored one-based: a stored 0 becomes -1, meaning no action in start, and a stored 3
            // becomes index 2.
            this.actionIndex = (short) (dataInputStream.readShort() - 1);
            this.speed = dataInputStream.readByte();
            this.blendMode = dataInputStream.readByte();
            this.loopMode = dataInputStream.readByte();
            this.repeatCount = dataInputStream.readByte();
            this.effectId = dataInputStream.readInt();
            this.extraId = dataInputStream.readInt();
            this.flags = dataInputStream.readByte();
        }
        this.scaledWidth = dataInputStream.readShort();
        this.baseHeight = dataInputStream.readShort();
        this.baseWidth = dataInputStream.readShort();
        this.baseOffsetY = dataInputStream.readShort();
        // The count is a signed short, so a negative stored value makes the allocation below throw
        // NegativeArraySizeException.
        int n2 = dataInputStream.readShort();
        this.parts = new SpritePart[n2];
        for (n = 0; n < n2; ++n) {
            this.parts[n] = SpritePart.read(dataInputStream);
        }
        return this;
    }

    /**
     * Reads a short length followed by that many bytes; a length of 0 gives an empty array, a
     * negative one throws NegativeArraySizeException, and a stream that ends early makes
     * DataInputStream throw EOFException.
     */
    private static byte[] readBytes(DataInputStream dataInputStream) throws Exception {
        short s = dataInputStream.readShort();
        byte[] byArray = new byte[s];
        for (int i = 0; i < s; ++i) {
            byArray[i] = dataInputStream.readByte();
        }
        return byArray;
    }

    public final SpritePart[] getParts() {
        return this.parts;
    }

    /**
     * The effect is set only when a frame block was read and effectId is not -1, and it is set
     * back to -1 after drawing whenever effectId is not -1.
     */
    public final void draw(Canvas canvas, int n, int n2, boolean bl, float f, float f2) {
        if (this.frameType != 0 && this.effectId != -1) {
            canvas.setEffect(this.effectId);
        }
        this.drawParts(canvas, n, n2, bl, f, f2);
        if (this.effectId != -1) {
            canvas.setEffect(-1);
        }
    }

    /**
     * Combines the caller's scale with the stored one per axis, so f of 2 and a scaleX of 1.5 pass
     * 3.0 to every part; the branch for 1.0 gives the same values as the product. Every part gets
     * the same position and flag.
     */
    public final void drawParts(Canvas canvas, int n, int n2, boolean bl, float f, float f2) {
        float f3;
        float f4;
        if (f == 1.0f && f2 == 1.0f) {
            f4 = this.scaleX;
            f3 = this.scaleY;
        } else {
            f4 = f * this.scaleX;
            f3 = f2 * this.scaleY;
        }
        for (int i = 0; i < this.parts.length; ++i) {
            this.parts[i].draw(canvas, n, n2, bl, f4, f3);
        }
    }

    public final short getGroupId() {
        return this.groupId;
    }

    @Override
    public final short randomXFrame() {
        // Math.random is below 1, so the index lies in [0, length); an empty array throws
        // ArrayIndexOutOfBoundsException and a null one (no frame block) throws
        // NullPointerException. The byte is sign-extended, so stored values above 127 come back
        // negative.
        return this.xFrames[(int) (Math.random() * (double) this.xFrames.length)];
    }

    @Override
    public final short randomYFrame() {
        return this.yFrames[(int) (Math.random() * (double) this.yFrames.length)];
    }

    @Override
    public final short randomZFrame() {
        return this.zFrames[(int) (Math.random() * (double) this.zFrames.length)];
    }

    @Override
    public final short randomWFrame() {
        return this.wFrames[(int) (Math.random() * (double) this.wFrames.length)];
    }

    @Override
    public final short getOffsetX() {
        return this.offsetX;
    }

    public final short getOffsetY() {
        return this.offsetY;
    }

    @Override
    public final short getWidthPx() {
        return this.widthPx;
    }

    @Override
    public final short getHeightPx() {
        return this.heightPx;
    }

    public final byte getAnchor() {
        return this.anchor;
    }

    public final short getPivotY() {
        return this.pivotY;
    }

    public final short getOriginX() {
        return this.originX;
    }

    public final short getActionIndex() {
        return this.actionIndex;
    }

    @Override
    public final byte getFrameType() {
        return this.frameType;
    }

    public final boolean hasFrames() {
        // True exactly when load read the frame block.
        return this.frameType != 0;
    }

    public final byte getLayerMode() {
        return this.layerMode;
    }

    public final byte getSpeed() {
        return this.speed;
    }

    public final byte getBlendMode() {
        return this.blendMode;
    }

    public final byte getLoopMode() {
        return this.loopMode;
    }

    public final byte getRepeatCount() {
        return this.repeatCount;
    }

    public final int getEffectId() {
        return this.effectId;
    }

    @Override
    public final int getExtraId() {
        return this.extraId;
    }

    @Override
    public final byte getFlags() {
        return this.flags;
    }

    public final short getFlagsShort() {
        return this.flagsShort;
    }

    @Override
    public final Rect fillRectA(short s, short s2, short s3) {
        this.clipRectB.copyTo(scratchRectA);
        Rect rect = scratchRectA;
        // Direction 3 mirrors the box on the x axis.
        if (s3 == 3) {
            // The sum is taken before x changes, so x ends as the negation of getRight(): a box
            // whose getRight() is 30 ends with x at -30 before the translation.
            int n = rect.x + rect.getRight();
            rect.x -= n;
        }
        rect.translate(s, s2);
        return rect;
    }

    /**
     * Same steps as fillRectA, from clipRectA into scratchRectB.
     */
    public final Rect fillRectB(short s, short s2, short s3) {
        this.clipRectA.copyTo(scratchRectB);
        Rect rect = scratchRectB;
        if (s3 == 3) {
            int n = rect.x + rect.getRight();
            rect.x -= n;
        }
        rect.translate(s, s2);
        return rect;
    }

    /**
     * Same steps as fillRectA, from clipRectE into scratchRectE.
     */
    public final Rect fillRectC(short s, short s2, short s3) {
        this.clipRectE.copyTo(scratchRectE);
        Rect rect = scratchRectE;
        if (s3 == 3) {
            int n = rect.x + rect.getRight();
            rect.x -= n;
        }
        rect.translate(s, s2);
        return rect;
    }

    /**
     * Same steps as fillRectA, applied to the shape and copied into the shared scratchVector.
     */
    public final Shape fillVector(short s, short s2, short s3) {
        this.childSprite.copyTo(scratchVector);
        Shape shape = scratchVector;
        if (s3 == 3) {
            int n = shape.x + shape.getRight();
            shape.x -= n;
        }
        shape.translate(s, s2);
        return shape;
    }

    /**
     * Same steps as fillRectA, from clipRectD into scratchRectC.
     */
    public final Rect fillRectD(short s, short s2, short s3) {
        this.clipRectD.copyTo(scratchRectC);
        Rect rect = scratchRectC;
        if (s3 == 3) {
            int n = rect.x + rect.getRight();
            rect.x -= n;
        }
        rect.translate(s, s2);
        return rect;
    }

    /**
     * Same steps as fillRectA, from clipRectC into scratchRectD.
     */
    public final Rect fillRectE(short s, short s2, short s3) {
        this.clipRectC.copyTo(scratchRectD);
        Rect rect = scratchRectD;
        if (s3 == 3) {
            int n = rect.x + rect.getRight();
            rect.x -= n;
        }
        rect.translate(s, s2);
        return rect;
    }

    public final short getBaseWidth() {
        return this.baseWidth;
    }

    public final short getBaseOffsetY() {
        return this.baseOffsetY;
    }

    /**
     * The cast truncates the float product toward zero: a stored 101 with scaleX 1.5 gives 151.5,
     * returned as 151.
     */
    public final short getScaledWidth() {
        return (short) ((float) this.scaledWidth * this.scaleX);
    }

    /**
     * Scales baseHeight by scaleY with the same truncation.
     */
    public final short getScaledHeight() {
        return (short) ((float) this.baseHeight * this.scaleY);
    }

    public final short getScaledBaseWidth() {
        return (short) ((float) this.baseWidth * this.scaleX);
    }

    public final short getScaledBaseOffsetY() {
        return (short) ((float) this.baseOffsetY * this.scaleY);
    }

    /**
     * The array goes into the static field before use, so it replaces the array for every
     * instance. A negative actionIndex selects no player, a null entry is skipped, and an index at
     * or past the array length throws ArrayIndexOutOfBoundsException.
     */
    public final void start(AudioPlayer[] audioPlayerArray) {
        audioPlayers = audioPlayerArray;
        AudioPlayer audioPlayer = this.actionIndex < 0 ? null : audioPlayers[this.actionIndex];
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }
}
