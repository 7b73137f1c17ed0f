/*
 * Equipment record read from a stream after the FrameSource part: fixed id and stat fields, a
 * flagged PropertyTable and a ValueRange array. Text getters look up their id through the
 * GameContext singleton on every call, and property queries go to the table.
 */
package game.data;

import java.io.DataInputStream;

import app.gamelogic.EventOps;
import app.text.GameContext;

public final class Equipment extends FrameSource {

    private int nameId;
    private int orderId;
    private short classId;
    private short flags;
    private byte slot;
    private int levelRequirement;
    private int durability;
    private int briefDescriptionId;
    private int detailedDescriptionId;
    private PropertyTable propertyTable;
    private ValueRange[] stats;


    protected Equipment(GameDatabase database) {
        super(database);
        // Passing true makes the table keep per-entry flags, so its read consumes a boolean after
        // each entry and hasProperty can return true.
        this.propertyTable = new PropertyTable(true);
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        super.read(input);

        this.nameId = input.readInt();
        this.orderId = input.readInt();
        // Field order and widths must match the stream layout: two ints, two shorts, a byte, then
        // four ints.
        this.classId = input.readShort();
        this.flags = input.readShort();
        this.slot = input.readByte();
        this.levelRequirement = input.readInt();
        this.durability = input.readInt();
        this.briefDescriptionId = input.readInt();
        this.detailedDescriptionId = input.readInt();

        this.propertyTable.read(input);
        this.stats = ValueRange.readArray(input);
        return this;
    }

    public ValueRange[] getStats() {
        return this.stats;
    }

    public int getInterval() {
        // Exposes the durability value as the interval.
        return this.durability;
    }

    public byte getConflictType() {
        return this.slot;
    }

    public boolean hasProperty(int index) {
        return this.propertyTable.isEnabled(index);
    }

    @Override
    public void dispose() {
        this.propertyTable.dispose();
        this.propertyTable = null;
        this.stats = null;
    }

    public String getBriefDescription() {
        return GameContext.getInstance().getText(this.briefDescriptionId);
    }

    public String getDetailedDescription() {
        return GameContext.getInstance().getText(this.detailedDescriptionId);
    }

    public String getName() {
        return GameContext.getInstance().getText(this.nameId);
    }

    public int getOrderId() {
        return this.orderId;
    }

    public int getProperty(int index, int level) {
        // The table clamps the level's cubic into the entry's min and max, so with min 0, max 100
        // and a raw value of 120 the result is 100.
        return this.propertyTable.getProperty(index, level);
    }

    public int getLevelRequirement() {
        return this.levelRequirement;
    }

    public short getClassId() {
        return this.classId;
    }

    public boolean isStackable() {
        return EventOps.hasBits(this.flags, 2);
    }
}
