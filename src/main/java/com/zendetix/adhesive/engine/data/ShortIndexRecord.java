/*
 * Reads one short per record and stores it minus one, so a stored 5 becomes index 4 and a stored 0
 * becomes -1; release has nothing to free.
 */
package com.zendetix.adhesive.engine.data;

import java.io.DataInputStream;

public final class ShortIndexRecord
  implements GameRecord
{
  private short index;

  public final GameRecord read(DataInputStream paramDataInputStream)
    throws Exception
  {
    this.index = (short)(paramDataInputStream.readShort() - 1);
    return this;
  }

  public final short getIndex()
  {
    return this.index;
  }

  public final void release()
  {
  }
}
