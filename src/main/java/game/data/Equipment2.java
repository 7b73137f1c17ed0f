/*
 * Holds one equipment template: base item fields, type, level limit, score, a 39-by-6 stat table
 * and a template EquipmentInstance whose properties are computed from that table at level 0.
 * create copies the template into separate instances. Callers register those with addInstance so
 * that clearInstances, removeInstance and dispose can release them.
 */
package game.data;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Equipment2 extends GameItem {
	private byte type;

	private short limitLevel;

	private int score;

	/**
	 * Built without a property array, so its readFrom consumes no property values; the level-0
	 * update at the end of read allocates them.
	 */
	private EquipmentInstance equipmentData = new EquipmentInstance(this, false);

	public List<EquipmentInstance> equipmentDatas = new ArrayList<EquipmentInstance>();

	private float[][] statTable = new float[39][6];

	protected Equipment2(GameDatabase data) {
		super(data);
	}

	// Packs the type into the top bits, the id from bit 16 and the index into the low bits
	private static int packKey(int a, int b, int i) {
		return a << 28 | b << 16 | i;
	}

	@Override
	public StreamRecord read(DataInputStream input) throws Exception {
		super.read(input);
		this.type = input.readByte();
		this.limitLevel = input.readShort();
		this.score = input.readInt();
		packKey(this.type, getId(), 0);
		for (int i = 0; i < this.statTable.length; i++) {
			for (int j = 0; j < (this.statTable[i]).length; j++)
				this.statTable[i][j] = input.readFloat();
		}
		this.equipmentData.readFrom(input);
		// A fresh update at level 0 overwrites the level just read with 0 and fills each non-zero
		// row with its level-0 value, capped at column 5.
		this.equipmentData.updateProperties(0, this.statTable, true);
		return this;
	}

	public float[][] getStatTable() {
		return this.statTable;
	}

	public void clearInstances() {
		Iterator iterator = this.equipmentDatas.iterator();
		while (iterator.hasNext()) {
			EquipmentInstance id = (EquipmentInstance) iterator.next();
			id.dispose();
		}
		this.equipmentDatas.clear();
	}

	public EquipmentInstance create() {
		// The copy is not added to equipmentDatas; it must be passed to addInstance to be disposed
		// along with the others.
		return this.equipmentData.copy(this.statTable);
	}

	@Override
	public void dispose() {
		super.dispose();
		this.statTable = null;
		this.equipmentData.dispose();
		this.equipmentData = null;
		for (EquipmentInstance instance : this.equipmentDatas)
			instance.dispose();
		this.equipmentDatas.clear();
		this.equipmentDatas = null;
	}

	public EquipmentInstance getEquipmentData() {
		return this.equipmentData;
	}

	public short getLimitLevel() {
		return this.limitLevel;
	}

	public int[] getPropertyDatas() {
		return this.equipmentData.getPropertyDatas();
	}

	public int getScore() {
		return this.score;
	}

	public byte getType() {
		return this.type;
	}

	public void removeInstance(EquipmentInstance instance) {
		this.equipmentDatas.remove(instance);
		instance.dispose();
	}

	public boolean addInstance(EquipmentInstance instance) {
		if (!this.equipmentDatas.contains(instance))
			return this.equipmentDatas.add(instance);
		return false;
	}

	@Override
	public byte getItemType() {
		return 0;
	}
}
