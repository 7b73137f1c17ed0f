/*
 * Reads a record of two ints, a kind byte, a level short and three length-prefixed short lists
 * from a data stream, and keeps them for later lookup. read must run before the list getters
 * return anything but null, and release drops the three lists.
 */
package com.zendetix.adhesive.engine.data;

import java.io.DataInputStream;

public final class ArrayRecord
  implements GameRecord
{
  private int id;
  private int value;
  private short[] listA;
  private short[] listB;
  private short[] listC;
  private byte kind;
  private short level;

  protected ArrayRecord()
  {
  }

  public final GameRecord read(DataInputStream paramDataInputStream)
    throws Exception
  {
    this.id = paramDataInputStream.readInt();
    this.value = paramDataInputStream.readInt();
    this.kind = paramDataInputStream.readByte();
    this.level = paramDataInputStream.readShort();
    // Each list count is a signed byte, so counts run from 0 to 127; a stored byte above 127 reads
    // as negative and the array allocation throws.
    int i = paramDataInputStream.readByte();
    this.listA = new short[i];
    for (int j = 0; j < i; j++)
      this.listA[j] = paramDataInputStream.readShort();
    int k = paramDataInputStream.readByte();
    this.listB = new short[k];
    for (int j = 0; j < k; j++)
      this.listB[j] = paramDataInputStream.readShort();
    int m = paramDataInputStream.readByte();
    this.listC = new short[m];
    for (int j = 0; j < m; j++)
      this.listC[j] = paramDataInputStream.readShort();
    return this;
  }

  public final short[] getListB()
  {
    return this.listB;
  }

  public final short[] getListC()
  {
    return this.listC;
  }

  public final void release()
  {
    this.listA = null;
    this.listB = null;
    this.listC = null;
  }
}
