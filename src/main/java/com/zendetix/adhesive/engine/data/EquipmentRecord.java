/*
 * Reads an equipment definition on top of the shared item fields, fills a 39 by 6 stat table from
 * the stream, and loads a template Equipment whose stats are then applied from that table. create
 * returns the template's copy(), and addEquipment tracks instances so release can release them
 * together with the record.
 */
package com.zendetix.adhesive.engine.data;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public final class EquipmentRecord extends ItemData
{
  private byte type;
  private short limitLevel;
  private int score;
  private int key;
  private float[][] stats;
  private Equipment equipmentData;
  public List<Equipment> equipments;

  protected EquipmentRecord(GameDataLoader paramGameDataLoader)
  {
    super(paramGameDataLoader);
    this.equipmentData = new Equipment(this, false);
    this.equipments = new ArrayList();
    // Fixed at 39 rows of 6 floats, so read consumes 234 floats, 936 bytes, in row order.
    this.stats = new float[39][6];
  }

  public final GameRecord read(DataInputStream paramDataInputStream)
    throws Exception
  {
    // The shared item fields come first in the stream, so this call must precede the fields below;
    // the stat table is read before equipmentData.load, and applyStats runs only after both,
    // matching the file order.
    super.read(paramDataInputStream);
    this.type = paramDataInputStream.readByte();
    this.limitLevel = paramDataInputStream.readShort();
    this.score = paramDataInputStream.readInt();
    // packed key: type in the top bits, id from bit 16
    this.key = ((this.type << 28 | getId() << 16 | 0));
    for (int i = 0; i < this.stats.length; i++)
      for (int j = 0; j < this.stats[i].length; j++)
        this.stats[i][j] = paramDataInputStream.readFloat();
    this.equipmentData.load(paramDataInputStream);
    this.equipmentData.applyStats(0, this.stats, true);
    return this;
  }

  public final float[][] getStats()
  {
    return this.stats;
  }

  public final byte getItemType()
  {
    return 0;
  }

  public final byte getType()
  {
    return this.type;
  }

  public final short getLimitLevel()
  {
    return this.limitLevel;
  }

  public final int getScore()
  {
    return this.score;
  }

  public final int[] getPropertyDatas()
  {
    return this.equipmentData.getPropertyDatas();
  }

  public final Equipment getEquipmentData()
  {
    return this.equipmentData;
  }

  public final Equipment create()
  {
    return this.equipmentData.copy();
  }

  public final boolean addEquipment(Equipment paramEquipment)
  {
    boolean bool = false;
    // Duplicates, judged by equals, are skipped; the result is true only when the instance was
    // newly added.
    if (!this.equipments.contains(paramEquipment))
      bool = this.equipments.add(paramEquipment);
    return bool;
  }

  public final void release()
  {
    super.release();
    this.stats = null;
    this.equipmentData.release();
    this.equipmentData = null;
    for (Equipment localEquipment : this.equipments)
      localEquipment.release();
    this.equipments.clear();
    this.equipments = null;
  }
}
