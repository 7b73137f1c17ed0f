/*
 * Tracks one piece of equipment at run time: its level, custom integers and 39 property values
 * derived from the owning Equipment2's stat table. Level changes go through updateProperties,
 * which adds only the difference between the table values at the old and new level, so earlier
 * values carry over across level-ups. readFrom and writeTo move the same layout through a stream.
 * getProperty computes a value for any level without changing state.
 */
package game.data;

import util.Releasable;
import app.io.StreamReadable;
import app.io.StreamWritable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import app.settings.GameSettings;

public class EquipmentInstance implements Releasable, StreamReadable, StreamWritable {
	private int[] customDatas;

	private Equipment2 equipment;

	private short level;

	private int[] propertyDatas;

	public EquipmentInstance(Equipment2 equipment, boolean allocate) {
		this.equipment = equipment;
		if (allocate)
			this.propertyDatas = new int[39];
	}

	/**
	 * With fresh false the array must already exist; stat rows beyond propertyDatas.length are
	 * ignored, and all-zero rows leave their slot untouched.
	 */
	public void updateProperties(int toLevel, float[][] statTable, boolean fresh) {
		short previous = this.level;
		this.level = (short)toLevel;
		if (fresh)
			this.propertyDatas = new int[39];
		int i = 0;
		label17: for (; i < this.propertyDatas.length; i++) {
			float[] table = statTable[i];
			if (!PropertyTable.hasNonZero(table))
				continue label17;
			// Adds the gain from the previous level to the new one, capped at the table's maximum
			int contribution = PropertyTable.evaluate(toLevel, table) - (fresh ? 0 : PropertyTable.evaluate(previous, table));
			this.propertyDatas[i] = this.propertyDatas[i] + contribution;
			// Only the upper bound is applied here: with column 5 at 100, a value of 95 plus a
			// gain of 10 ends at 100.
			if (this.propertyDatas[i] > table[5])
				this.propertyDatas[i] = (int)table[5];
		}
	}

	public EquipmentInstance copy(float[][] statTable) {
		EquipmentInstance copy = new EquipmentInstance(this.equipment, true);
		copy.level = this.level;
		// Requires customDatas to be set, as readFrom does, before copy is called.
		int[] customDatas = copy.customDatas = new int[this.customDatas.length];
		System.arraycopy(this.customDatas, 0, customDatas, 0, this.customDatas.length);
		System.arraycopy(this.propertyDatas, 0, copy.propertyDatas, 0, this.propertyDatas.length);
		return copy;
	}

	public void addLevel(short l) {
		// The sum is cast to short, so a level above 32767 wraps to a negative value.
		setLevel((short)(this.level + l));
	}

	@Override
	public void dispose() {
		this.customDatas = null;
		this.propertyDatas = null;
	}

	public int getCustomData(int i) {
		return this.customDatas[i];
	}

	public Equipment2 getEquipment() {
		return this.equipment;
	}

	public short getLevel() {
		return this.level;
	}

	public int getMaxValue(int i) {
		return (int)this.equipment.getStatTable()[i][5];
	}

	public int getMinValue(int i) {
		return (int)this.equipment.getStatTable()[i][4];
	}

	public int getProperty(int i, int level) {
		int v = PropertyTable.evaluate(level, this.equipment.getStatTable()[i]);
		v = Math.max(getMinValue(i), v);
		v = Math.min(getMaxValue(i), v);
		return v;
	}

	public int[] getPropertyDatas() {
		return this.propertyDatas;
	}

	public byte getItemType() {
		return 0;
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		this.level = in.readShort();
		short customDataCount = in.readShort();
		// The array is allocated only on the first read, and later reads keep the old length. With
		// room for 3 and a stored count of 5, three values are kept and two are skipped.
		if (this.customDatas == null)
			this.customDatas = new int[customDataCount];
		for (int i = 0; i < customDataCount; i++) {
			if (i < this.customDatas.length) {
				this.customDatas[i] = in.readInt();
				continue;
			}
			in.readInt();
		}
		if (this.propertyDatas != null) {
			// Without a stored count, 32 values follow
			short propertyCount = 32;
			if (GameSettings.sessionCount >= 1)
				propertyCount = in.readShort();
			for (int i = 0; i < propertyCount; i++)
				this.propertyDatas[i] = in.readInt();
		}
	}

	public void setCustomData(int i, int j) {
		this.customDatas[i] = j;
	}

	public void setLevel(short level) {
		updateProperties(level, this.equipment.getStatTable(), false);
	}

	@Override
	public void writeTo(DataOutputStream out) throws Exception {
		// The property count is written ahead of the values; readFrom expects that count only when
		// sessionCount is at least 1.
		out.writeShort(this.level);
		out.writeShort(this.customDatas.length);
		for (int i = 0; i < this.customDatas.length; i++)
			out.writeInt(this.customDatas[i]);
		if (this.propertyDatas != null) {
			out.writeShort(this.propertyDatas.length);
			for (int j = 0; j < this.propertyDatas.length; j++)
				out.writeInt(this.propertyDatas[j]);
		}
	}
}
