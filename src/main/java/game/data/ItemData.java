/*
 * Extends the GameItem record with item data. After the parent fields, read fills 39 property
 * ints, then a flags short, user and recipient animation ids, an affect-actor byte and an affect
 * time. The flag bits drive canUse, canSell and canDrop, and getItemType reports 1 for this kind.
 */
package game.data;

import app.gamelogic.EventOps;
import java.io.DataInputStream;

public final class ItemData extends GameItem {

    private short flags;
    private int[] propertyDatas;
    private short recipientAnimationId;
    private int count;
    private short affectTime;
    private byte affectActor;
    private short userAnimationId;

    protected ItemData(GameDatabase db) {
        super(db);
        // The array length fixes how many ints read consumes: always 39.
        this.propertyDatas = new int[39];
    }

    @Override
    public StreamRecord read(DataInputStream in) throws Exception {
        super.read(in);
        for (int i = 0; i < this.propertyDatas.length; i++) {
            this.propertyDatas[i] = in.readInt();
        }
        this.flags = in.readShort();
        this.userAnimationId = in.readShort();
        this.recipientAnimationId = in.readShort();
        this.affectActor = in.readByte();
        this.affectTime = in.readShort();
        return this;
    }

    public boolean canDrop() {
        return EventOps.hasBits(this.flags, 4);
    }

    public boolean canSell() {
        return EventOps.hasBits(this.flags, 2); //可销售
    }

    public boolean canUse() {
        return EventOps.hasBits(this.flags, 1); //可使用
    }

    @Override
    public void dispose() {
        super.dispose();
        this.propertyDatas = null;
    }

    public byte getAffectActor() {
        return this.affectActor;
    }

    public short getAffectTime() {
        return this.affectTime;
    }

    /**
     * count is not read from the stream; setCount clamps negatives to zero, so setCount(-3) stores
     * 0.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Returns the internal array, so changes made by the caller alter this record.
     */
    public int[] getPropertyDatas() {
        return this.propertyDatas;
    }

    public short getRecipientAnimationID() {
        return this.recipientAnimationId;
    }

    public short getUserAnimationID() {
        return this.userAnimationId;
    }

    public void setCount(int number) {
        this.count = (number < 0) ? 0 : number;
    }

    @Override
    public byte getItemType() {
        return 1;
    }
}
