/*
 * Holds one animation frame read from a binary stream, made of five HeaderBase rectangles, a
 * FrameHeader template, timing and scale values, an optional attribute block, and a list of Layer
 * objects that do the drawing. read fills every field in one fixed stream order. The draw methods
 * combine the frame's own scale with the caller's and pass it to each layer, while AnimPlayer
 * reads getDuration and calls playSounds as it steps. Each rectangle getter runs copyTo into a
 * static object shared by all frames and returns that same object on every call. Attribute
 * getters, the sound and the layer colour only carry data when layerCount was non-zero in the
 * stream.
 */
package app.anim;

import java.io.DataInputStream;

import d9.HeaderBase;
import app.sprite.Layer;
import app.graphics.Canvas;
import app.graphics.SoundPlayer;
import app.view.Attributes;

public class Frame extends BankElement implements Attributes {
    /**
     * Each rectangle is either a new HeaderBase filled from the stream or HeaderBase.EMPTY when
     * its stream flag is true.
     */
    private HeaderBase offsetA;
    private HeaderBase cellB;
    private HeaderBase cellC;
    private HeaderBase cellD;
    private HeaderBase cellE;
    private FrameHeader template;
    /**
     * Sample tables read only with the attribute block; they stay null otherwise, and the
     * attribute getters return a random entry from them.
     */
    private byte[] samplesA;
    private byte[] samplesC;
    private byte[] samplesD;
    private byte[] samplesE;
    private byte mode;
    private short width;
    private short height;
    private short offsetX;
    private short srcWidth;
    private short srcHeight;
    private short spacing;
    private short spanY;
    private short spanX;
    private short originY;
    private short duration;
    private short padding;
    /**
     * Index into the static sounds array; -1 means no sound.
     */
    private short soundIndex;
    private short flags;
    private byte kind;
    private byte shapeIndex;
    /**
     * Non-zero means the attribute block was present in the stream, which hasLayer and getRarity
     * both expose.
     */
    private byte layerCount;
    private byte flagA;
    private byte flagB;
    private byte flagC;
    private byte flagD;
    /**
     * Stays -1 unless the attribute block sets it; drawWithLayer uses it as the canvas draw
     * colour.
     */
    private int layerId;
    private int layerIndex;
    private Layer[] effects;
    /**
     * The frame's own scale, read as hundredths: 150 in the stream gives 1.5.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Shared by all frames and replaced on each playSounds call; getSound indexes into it.
     */
    private static SoundPlayer[] sounds;
    /**
     * Shared results for the rectangle and template getters, one per kind, reused by every frame.
     */
    private static HeaderBase cacheB = new HeaderBase();
    private static HeaderBase cacheE = new HeaderBase();
    private static HeaderBase cacheD = new HeaderBase();
    private static HeaderBase cacheC = new HeaderBase();
    private static HeaderBase cacheA = new HeaderBase();
    private static FrameHeader scratch = new FrameHeader();

    @Override
    public short getSlot() {
        return this.spanY;
    }

    private byte[] readBytes(DataInputStream dis) throws Exception {
        // A signed 16-bit length precedes the bytes, and a negative length makes the array
        // allocation throw NegativeArraySizeException.
        short length = dis.readShort();
        byte[] bytes = new byte[length];
        int i = 0;
        while (i < length) {
            bytes[i] = dis.readByte();
            ++i;
        }
        return bytes;
    }

    protected Frame(Animation row) {
        // The row argument is not stored; until read runs, the frame has no sound, no layer
        // colour, no layer index and unit scale.
        this.soundIndex = (short) -1;
        this.layerId = -1;
        this.layerIndex = -1;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
    }

    @Override
    public short getDurability() {
        // Math.random() is below 1, so a table of length 4 yields an index from 0 to 3; the byte
        // is sign-extended, so a stored 200 reads as -56, and an empty table throws.
        return (short) this.samplesA[(int) (((double) this.samplesA.length) * Math.random())];
    }

    @Override
    public short getAttack() {
        return this.padding;
    }

    @Override
    public short getDefense() {
        return this.spanX;
    }

    @Override
    public short getWeight() {
        return (short) this.samplesC[(int) (((double) this.samplesC.length) * Math.random())];
    }

    @Override
    public short getPrice() {
        return (short) this.samplesE[(int) (((double) this.samplesE.length) * Math.random())];
    }

    @Override
    public short getLevelRequired() {
        return (short) this.samplesD[(int) (((double) this.samplesD.length) * Math.random())];
    }

    public FrameHeader getTemp() {
        // Callers holding two results from getTemp, even from different frames, hold the same
        // scratch object.
        this.template.copyTo(scratch);
        return scratch;
    }

    public FrameHeader getTempAt(int x, int y, short mode) {
        FrameHeader header = this.getTemp();
        if (mode == 3) {
            // Mode 3 mirrors the box around the anchor: x 4, width 10 gives -14. The position is
            // then applied by setPosition.
            header.x = -(header.x + header.getWidth());
        }
        header.setPosition(x, y);
        return header;
    }

    public HeaderBase getCellA() {
        this.offsetA.copyTo(cacheA);
        return cacheA;
    }

    public HeaderBase getCellAAt(short x, short y, short mode) {
        HeaderBase cell = this.getCellA();
        if (mode == 3) {
            cell.x = -(cell.x + cell.getWidth());
        }
        cell.setPosition(x, y);
        return cell;
    }

    public HeaderBase getCellB() {
        this.cellB.copyTo(cacheB);
        return cacheB;
    }

    public HeaderBase getCellC() {
        this.cellC.copyTo(cacheC);
        return cacheC;
    }

    public HeaderBase getCellCAt(short x, short y, short mode) {
        HeaderBase cell = this.getCellC();
        if (mode == 3) {
            cell.x = -(cell.x + cell.getWidth());
        }
        cell.setPosition(x, y);
        return cell;
    }

    public HeaderBase getCellD() {
        this.cellD.copyTo(cacheD);
        return cacheD;
    }

    @Override
    public int getScore() {
        return this.layerIndex;
    }

    @Override
    public byte getKind() {
        return this.shapeIndex;
    }

    public HeaderBase getCellDAt(short x, short y, short mode) {
        HeaderBase cell = this.getCellD();
        if (mode == 3) {
            cell.x = -(cell.x + cell.getWidth());
        }
        cell.setPosition(x, y);
        return cell;
    }

    public HeaderBase getCellE() {
        this.cellE.copyTo(cacheE);
        return cacheE;
    }

    public HeaderBase getCellEAt(short x, short y, short mode) {
        HeaderBase cell = this.getCellE();
        if (mode == 3) {
            cell.x = -(cell.x + cell.getWidth());
        }
        cell.setPosition(x, y);
        return cell;
    }

    public short getDuration() {
        return this.duration;
    }

    public byte getKind2() {
        return this.kind;
    }

    public short getFlags() {
        return this.flags;
    }

    public short getOriginY() {
        return this.originY;
    }

    public short getSpacing() {
        return this.spacing;
    }

    public int getLayerId() {
        return this.layerId;
    }

    public SoundPlayer getSound() {
        // A non-negative index must fit the sounds array most recently passed to playSounds by any
        // frame.
        if (this.soundIndex < 0) {
            return null;
        }
        return sounds[this.soundIndex];
    }

    public short getSoundIndex() {
        return this.soundIndex;
    }

    @Override
    public void dispose() {
        this.cellE = null;
        this.cellB = null;
        this.effects = null;
        this.cellD = null;
        this.cellC = null;
        this.offsetA = null;
        this.template = null;
        this.samplesE = null;
        this.samplesA = null;
        this.samplesC = null;
        this.samplesD = null;
    }

    @Override
    public HeaderBase getEffect(int x, int y, short mode) {
        HeaderBase cell = this.getCellB();
        if (mode == 3) {
            cell.x = -(cell.x + cell.getWidth());
        }
        cell.setPosition(x, y);
        return cell;
    }

    public Layer[] getEffects() {
        return this.effects;
    }

    public short getScaledSpacing() {
        // Scaled sizes use only the frame's own scale and truncate toward zero: width 15 at scale
        // 1.5 gives 22, and spacing uses scaleY.
        return (short) ((float) this.spacing * this.scaleY);
    }

    public short getScaledWidth() {
        return (short) ((float) this.width * this.scaleX);
    }

    public short getScaledHeight() {
        return (short) ((float) this.height * this.scaleY);
    }

    public short getScaledOffsetX() {
        return (short) ((float) this.offsetX * this.scaleX);
    }

    public byte getFlagA() {
        return this.flagA;
    }

    public byte getFlagB() {
        return this.flagB;
    }

    public byte getFlagC() {
        return this.flagC;
    }

    public byte getFlagD() {
        return this.flagD;
    }

    public short getOffsetX() {
        return this.offsetX;
    }

    public byte getMode() {
        return this.mode;
    }

    public short getSrcWidth() {
        return this.srcWidth;
    }

    public short getSrcHeight() {
        return this.srcHeight;
    }

    public boolean hasLayer() {
        return this.layerCount != 0;
    }

    public void drawBasic(Canvas canvas, int x, int y, boolean mirrored, float scaleX, float scaleY) {
        this.drawEffects(canvas, x, y, mirrored, scaleX, scaleY, (byte) -1);
    }

    public void drawEffects(Canvas canvas, int x, int y, boolean mirror, float scaleX, float scaleY, byte layerOffset) {
        float sx;
        float sy;
        // The caller's scale multiplies the frame's, and the 1,1 case keeps the frame scale: frame
        // 1.5 with caller 2 gives 3; null layers are skipped.
        if (scaleX == 1.0f && scaleY == 1.0f) {
            sx = this.scaleX;
            sy = this.scaleY;
        } else {
            sx = this.scaleX * scaleX;
            sy = this.scaleY * scaleY;
        }
        if (this.effects != null) {
            for (int i = 0; i < this.effects.length; i++) {
                if (this.effects[i] != null) {
                    this.effects[i].draw(canvas, x, y, mirror, sx, sy, layerOffset);
                }
            }
        }
    }

    public void drawScaled(Canvas canvas, int x, int y, boolean mirrored, float scaleX, float scaleY, float alpha, float rotX, float rotY) {
        this.drawScaledEffects(canvas, x, y, mirrored, scaleX, scaleY, alpha, rotX, rotY, (byte) -1);
    }

    public void drawScaledEffects(Canvas canvas, int x, int y, boolean mirror, float scaleX, float scaleY, float alpha, float rotX, float rotY, byte layerOffset) {
        float sx;
        float sy;
        if (scaleX == 1.0f && scaleY == 1.0f) {
            sx = this.scaleX;
            sy = this.scaleY;
        } else {
            sx = this.scaleX * scaleX;
            sy = this.scaleY * scaleY;
        }
        if (this.effects != null) {
            for (int i = 0; i < this.effects.length; i++) {
                if (this.effects[i] != null) {
                    this.effects[i].drawScaled(canvas, x, y, mirror, sx, sy, alpha, rotX, rotY, layerOffset);
                }
            }
        }
    }

    public void drawWithLayer(Canvas canvas, int x, int y, boolean mirrored, float scaleX, float scaleY) {
        // The canvas draw colour is set only for frames with layer data, but it is restored
        // whenever layerId is not -1.
        if (this.layerCount != 0 && this.layerId != -1) {
            canvas.setDrawColor(this.layerId);
        }
        this.drawBasic(canvas, x, y, mirrored, scaleX, scaleY);
        if (this.layerId != -1) {
            canvas.setDrawColor(-1);
        }
    }

    @Override
    public byte getRarity() {
        return this.layerCount;
    }

    public void playSounds(SoundPlayer[] audio) {
        // The array is stored statically before the lookup, so later getSound calls on any frame
        // use it too.
        sounds = audio;
        SoundPlayer sound = this.getSound();
        if (sound != null) {
            sound.start();
        }
    }

    /**
     * The stream order is fixed: one boolean per rectangle for cellE, cellB, template, offsetA,
     * cellD and cellC (true meaning absent), then flags, duration and two scales. layerCount
     * follows, then the attribute block if it is non-zero, four size shorts and a counted list of
     * layers; reordering any read misaligns every field after it.
     */
    protected Frame read(DataInputStream stream, ResourceBank bank) throws Exception {
        this.setBank(bank);
        if (!stream.readBoolean()) {
            this.cellE = new HeaderBase();
            this.cellE.x = stream.readShort();
            this.cellE.y = stream.readShort();
            this.cellE.width = stream.readShort();
            this.cellE.height = stream.readShort();
        } else {
            this.cellE = HeaderBase.EMPTY;
        }
        if (!stream.readBoolean()) {
            this.cellB = new HeaderBase();
            this.cellB.x = stream.readShort();
            this.cellB.y = stream.readShort();
            this.cellB.width = stream.readShort();
            this.cellB.height = stream.readShort();
        } else {
            this.cellB = HeaderBase.EMPTY;
        }
        if (!stream.readBoolean()) {
            this.template = new FrameHeader();
            this.template.readFrom(stream);
        } else {
            this.template = FrameHeader.EMPTY;
        }
        if (!stream.readBoolean()) {
            this.offsetA = new HeaderBase();
            this.offsetA.x = stream.readShort();
            this.offsetA.y = stream.readShort();
            this.offsetA.width = stream.readShort();
            this.offsetA.height = stream.readShort();
        } else {
            this.offsetA = HeaderBase.EMPTY;
        }
        if (!stream.readBoolean()) {
            this.cellD = new HeaderBase();
            this.cellD.x = stream.readShort();
            this.cellD.y = stream.readShort();
            this.cellD.width = stream.readShort();
            this.cellD.height = stream.readShort();
        } else {
            this.cellD = HeaderBase.EMPTY;
        }
        if (!stream.readBoolean()) {
            this.cellC = new HeaderBase();
            this.cellC.x = stream.readShort();
            this.cellC.y = stream.readShort();
            this.cellC.width = stream.readShort();
            this.cellC.height = stream.readShort();
        } else {
            this.cellC = HeaderBase.EMPTY;
        }
        this.flags = stream.readShort();
        this.duration = stream.readShort();
        this.scaleX = (float) stream.readShort() / 100.0f;
        this.scaleY = (float) stream.readShort() / 100.0f;
        this.layerCount = stream.readByte();
        // With layerCount 0 none of these are read, leaving the sample tables null, soundIndex -1
        // and layerId -1.
        if (this.layerCount != 0) {
            this.kind = stream.readByte();
            this.samplesE = this.readBytes(stream);
            this.samplesA = this.readBytes(stream);
            this.samplesC = this.readBytes(stream);
            this.samplesD = this.readBytes(stream);
            this.padding = stream.readShort();
            this.originY = stream.readShort();
            this.spanX = stream.readShort();
            this.spanY = stream.readShort();
            this.mode = stream.readByte();
            this.srcWidth = stream.readShort();
            this.srcHeight = stream.readShort();
            // Stored one lower than in the stream: 0 there gives -1, meaning no sound, and 3 gives
            // index 2.
            this.soundIndex = (short) (stream.readShort() - 1);
            this.flagA = stream.readByte();
            // The stream order is A, C, B, D, which differs from the field order.
            this.flagC = stream.readByte();
            this.flagB = stream.readByte();
            this.flagD = stream.readByte();
            this.layerId = stream.readInt();
            this.layerIndex = stream.readInt();
            this.shapeIndex = stream.readByte();
        }
        this.width = stream.readShort();
        this.height = stream.readShort();
        this.offsetX = stream.readShort();
        this.spacing = stream.readShort();
        // A count of 0 gives an empty layer array rather than null, so drawing such a frame draws
        // nothing; a negative count throws.
        short count = stream.readShort();
        this.effects = new Layer[count];
        int i = 0;
        while (i < count) {
            this.effects[i] = Layer.read(stream);
            ++i;
        }
        return this;
    }
}
