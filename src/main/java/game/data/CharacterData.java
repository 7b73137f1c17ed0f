/*
 * Extends FrameSource with a record read after the parent's two shorts: an order id, flags, a
 * class byte, level and exp ints, a PropertyTable section and three ValueRange arrays. The getters
 * expose these under other names: getInterval returns exp, and getActiveEffects,
 * getIntervalEffects and getEndEffects return skills, items and equipments. Flag tests go through
 * EventOps.hasBits.
 */
package game.data;

import app.gamelogic.EventOps;
import java.io.DataInputStream;

public class CharacterData extends FrameSource {

	private int level;
	private int exp;
	private int orderId;
	private byte classType;
	private short flags;
	private ValueRange[] equipments;
	private ValueRange[] items;
	private ValueRange[] skills;
	private PropertyTable propertyTable;

	protected CharacterData(GameDatabase db) {
		super(db);
		this.propertyTable = new PropertyTable(true);
	}

	@Override
	public StreamRecord read(DataInputStream in) throws Exception {
		super.read(in);
		// One int after the parent fields is read and discarded so that the later fields line up.
		in.readInt();
		this.orderId = in.readInt();
		this.flags = in.readShort();
		this.classType = in.readByte();
		this.level = in.readInt();
		this.exp = in.readInt();
		// The property table consumes its own section of the stream, so it has to be read before
		// the three arrays.
		this.propertyTable.read(in);
		this.skills = ValueRange.readArray(in);
		this.items = ValueRange.readArray(in);
		this.equipments = ValueRange.readArray(in);
		return this;
	}

	public boolean isPropertyBuff() {
		// Bit 4 set means the buff leaves the properties alone.
		return !EventOps.hasBits(this.flags, 4);
	}

	public byte getConflictType() {
		return this.classType;
	}

	public boolean isStackable() {
		return EventOps.hasBits(this.flags, 2);
	}

	public ValueRange[] getEndEffects() {
		return this.equipments;
	}

	public ValueRange[] getIntervalEffects() {
		return this.items;
	}

	public boolean hasPercentage(int id) {
		return this.propertyTable.isEnabled(id);
	}

	@Override
	public void dispose() {
		// Once disposed, getProperty and hasPercentage have no table to use.
		this.propertyTable.dispose();
		this.propertyTable = null;
		this.skills = null;
		this.items = null;
		this.equipments = null;
	}

	public int getOrderId() {
		return this.orderId;
	}

	public int getProperty(int id, int level) {
		return this.propertyTable.getProperty(id, level);
	}

	public int getInterval() {
		return this.exp;
	}

	public ValueRange[] getActiveEffects() {
		return this.skills;
	}

	public int getLevel() {
		return this.level;
	}
}
