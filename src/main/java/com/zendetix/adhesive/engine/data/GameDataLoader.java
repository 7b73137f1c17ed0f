/*
 * Loads the game's binary data file into sixteen typed record tables plus a header, base info and
 * a list of extra ids, then gathers the image ids those records use and loads their frames. Later
 * calls look records up by table and index, and getClip caches sound and music players by file
 * path until releaseClip or releaseAllClips closes them. dispose releases equipment instances,
 * every record and every cached clip, after which no lookup may be made.
 */
package com.zendetix.adhesive.engine.data;

import com.zendetix.adhesive.engine.ResourceModule;
import com.zendetix.adhesive.animation.FrameGroup;
import com.zendetix.adhesive.game.GameScreen;
import com.zendetix.glue.media.AssetLoader;
import com.zendetix.glue.media.AudioPlayer;
import com.zendetix.glue.media.SoundPlayer;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GameDataLoader extends ResourceModule
{
  private int sizeX;
  private int sizeY;
  private int sizeZ;
  private int version;
  private byte unitType;
  private byte unitRank;
  private short maxLevel;
  private int[] extraIds;
  private GameRecord[][] dataTables;
  private BaseInfo baseInfo;
  /**
   * Keyed by the full clip path, so one player exists per sound file, whatever mode later calls
   * ask for.
   */
  private HashMap<String, AudioPlayer> clipCache = new HashMap();

  /**
   * Reads the whole data file into sixteen record tables, then registers this module.
   */
  public final void init(GameScreen paramScreen)
  {
    // The path is built before the try so the error message can name the file that failed.
    StringBuilder localStringBuilder = AssetLoader.appendDataFile(new StringBuilder());

    // Allocated before reading so readData can fill each slot in turn.
    this.dataTables = new GameRecord[16][];
    try
    {
      InputStream localInputStream = AssetLoader.openStream(localStringBuilder.toString());
      DataInputStream localDataInputStream = new DataInputStream(localInputStream);
      readData(localDataInputStream);
      localDataInputStream.close();
      localInputStream.close();
    }
    catch (Exception localException)
    {
      // Any read or construction error, including an early end of stream, is rethrown unchecked
      // with the data file path attached.
      throw new IllegalStateException("game data load failed: " + localStringBuilder, localException);
    }

    // Registration happens only after a successful read.
    super.register(this);
  }

  /**
   * Releases every Equipment instance tracked by each equipment record and empties those lists,
   * leaving the records themselves loaded; it does nothing before init has allocated the tables.
   */
  public final void clearEquipments()
  {
    if (this.dataTables != null)
    {
      for (int i = 0; i < this.dataTables[5].length; i++)
      {
        EquipmentRecord localEquipmentRecord = (EquipmentRecord)this.dataTables[5][i];
        Iterator localIterator = localEquipmentRecord.equipments.iterator();
        while (localIterator.hasNext())
        {
          Equipment localEquipment = (Equipment)localIterator.next();
          localEquipment.release();
        }
        localEquipmentRecord.equipments.clear();
      }
    }
  }

  public final void dispose()
  {
    // Runs first so the tracked instances are already released and removed when each
    // EquipmentRecord.release walks its own list below, so none is released twice.
    clearEquipments();
    for (int i = 0; i < 16; i++)
    {
      for (int j = 0; j < this.dataTables[i].length; j++)
      {
        this.dataTables[i][j].release();
        this.dataTables[i][j] = null;
      }
      this.dataTables[i] = null;
    }
    this.dataTables = null;

    // Called while clipCache is still set, since releaseAllClips skips the work when the cache is
    // null.
    releaseAllClips();
    this.clipCache = null;
    this.extraIds = null;
  }

  /**
   * Consumes the stream in a fixed order: three size bytes, unit type and rank, version, base
   * info, extra ids, max level, then sixteen tables, so the file layout must match this order byte
   * for byte.
   */
  private void readData(DataInputStream paramDataInputStream)
    throws Exception
  {
    // Sizes are stored in hundreds: a stored byte of 12 gives 1200. Bytes are signed, so a stored
    // value above 127 yields a negative size.
    this.sizeX = (paramDataInputStream.readByte() * 100);
    this.sizeY = (paramDataInputStream.readByte() * 100);
    this.sizeZ = (paramDataInputStream.readByte() * 100);
    this.unitType = paramDataInputStream.readByte();
    this.unitRank = paramDataInputStream.readByte();
    this.version = paramDataInputStream.readInt();
    this.baseInfo = new BaseInfo(this);
    this.baseInfo.read(paramDataInputStream);
    // The extra id count is a signed byte, allowing 0 to 127 entries.
    int i = paramDataInputStream.readByte();
    this.extraIds = new int[i];
    for (int j = 0; j < this.extraIds.length; j++)
      this.extraIds[j] = paramDataInputStream.readInt();
    this.maxLevel = paramDataInputStream.readShort();
    for (int j = 0; j < 16; j++)
    {
      // Each table starts with a signed short record count, then that many records back to back; a
      // count of 0 leaves an empty table.
      i = paramDataInputStream.readShort();
      this.dataTables[j] = new GameRecord[i];
      for (int k = 0; k < i; k++)
      {
        GameRecord localRecord;
        // The table index alone picks the record class, so table 5 always holds EquipmentRecord,
        // table 15 AvatarData and so on, which the typed getters and collectIds rely on when they
        // cast.
        switch (j)
        {
        case 0:
          localRecord = new TaskData();
          break;
        case 1:
          localRecord = new SystemVariate();
          break;
        case 2:
          localRecord = new ActorDescription();
          break;
        case 3:
          localRecord = new TriggerData();
          break;
        case 4:
          localRecord = new SkillData(this);
          break;
        case 5:
          localRecord = new EquipmentRecord(this);
          break;
        case 6:
          localRecord = new GoodsData(this);
          break;
        case 7:
          localRecord = new StageData(this);
          break;
        case 8:
          localRecord = new SceneData();
          break;
        case 9:
          localRecord = new HeroData(this);
          break;
        case 10:
          localRecord = new EnemyData(this);
          break;
        case 11:
          localRecord = new ArrayRecord();
          break;
        case 12:
          localRecord = new SoundData();
          break;
        case 13:
          localRecord = new PortraitData(this);
          break;
        case 14:
          localRecord = new ShortIndexRecord();
          break;
        case 15:
          localRecord = new AvatarData(this);
          break;
        default:
          throw new IllegalArgumentException("gamedataFactory : type error!");
        }
        this.dataTables[j][k] = localRecord;
        // Each record reads its own fields right away, so the stream position after it is where
        // the next record, or the next table's count, begins.
        this.dataTables[j][k].read(paramDataInputStream);
      }
    }
    // Runs only after all sixteen tables exist, since it reads base info and tables 4, 5, 6, 7,
    // 13, 14 and 15.
    short[] arrayOfShort = collectIds(this.baseInfo, getSkillDatas(), this.dataTables[7], getGoodsDatas(), getEquipments(), this.dataTables[14], this.dataTables[13], this.dataTables[15]);

    // The frame directory is built from the same two path segments, 6 then 10, that getClip,
    // releaseClip and onLoaded use.
    StringBuilder localStringBuilder = AssetLoader.appendPath(AssetLoader.appendPath(new StringBuilder(), (byte)6), (byte)10);
    frameSet.loadFrames(localStringBuilder.toString(), arrayOfShort, localStringBuilder);
  }

  // Collects each distinct image id the tables refer to, in first-seen order.
  private static short[] collectIds(BaseInfo paramBaseInfo, GameRecord[] paramSkills, GameRecord[] paramStages, GameRecord[] paramGoods, GameRecord[] paramEquipments, GameRecord[] paramIndexRecords, GameRecord[] paramPortraits, GameRecord[] paramAvatars)
  {
    // The loop order sets the result order: base icon, portraits, skills, stages, goods,
    // equipment, index records, then avatar parts. For example, base icon 3 and portraits with 3
    // and 7 give [3, 7] before any skill id is added.
    List localList = new ArrayList();
    short s1 = paramBaseInfo.getIconId();
    if (!localList.contains(Short.valueOf(s1)))
      localList.add(Short.valueOf(s1));

    int i;
    for (i = 0; i < paramPortraits.length; i++)
    {
      s1 = ((PortraitData)paramPortraits[i]).getImageId();
      if (!localList.contains(Short.valueOf(s1)))
        localList.add(Short.valueOf(s1));
    }
    for (i = 0; i < paramSkills.length; i++)
    {
      s1 = ((SkillData)paramSkills[i]).getIconId();
      if (!localList.contains(Short.valueOf(s1)))
        localList.add(Short.valueOf(s1));
    }
    for (i = 0; i < paramStages.length; i++)
    {
      s1 = ((StageData)paramStages[i]).getIconId();
      if (!localList.contains(Short.valueOf(s1)))
        localList.add(Short.valueOf(s1));
    }
    for (i = 0; i < paramGoods.length; i++)
    {
      s1 = ((GoodsData)paramGoods[i]).getIconId();
      if (!localList.contains(Short.valueOf(s1)))
        localList.add(Short.valueOf(s1));
    }
    for (i = 0; i < paramEquipments.length; i++)
    {
      s1 = ((EquipmentRecord)paramEquipments[i]).getIconId();
      if (!localList.contains(Short.valueOf(s1)))
        localList.add(Short.valueOf(s1));
    }
    for (i = 0; i < paramIndexRecords.length; i++)
    {
      // Index records contribute their stored value minus one, so a stored 0 adds -1 to the list
      // like any other id.
      s1 = ((ShortIndexRecord)paramIndexRecords[i]).getIndex();
      if (!localList.contains(Short.valueOf(s1)))
        localList.add(Short.valueOf(s1));
    }
    for (i = 0; i < paramAvatars.length; i++)
    {
      AvatarData localAvatar = (AvatarData)paramAvatars[i];
      // Each avatar supplies eight part ids, parts 0 through 7.
      for (int j = 0; j < 8; j++)
      {
        s1 = localAvatar.getPart(j).getResourceId();
        if (!localList.contains(Short.valueOf(s1)))
          localList.add(Short.valueOf(s1));
      }
    }
    short[] arrayOfShort = new short[localList.size()];
    for (i = 0; i < arrayOfShort.length; i++)
      arrayOfShort[i] = ((Short)localList.get(i)).shortValue();
    return arrayOfShort;
  }

  public final int getSizeX()
  {
    return this.sizeX;
  }

  public final int getSizeY()
  {
    return this.sizeY;
  }

  public final int getSizeZ()
  {
    return this.sizeZ;
  }

  public final byte getUnitType()
  {
    return this.unitType;
  }

  public final byte getUnitRank()
  {
    return this.unitRank;
  }

  public final int getVersion()
  {
    return this.version;
  }

  public final int[] getExtraIds()
  {
    return this.extraIds;
  }

  public final GameRecord[] getTaskDatas()
  {
    return this.dataTables[0];
  }

  public final GameRecord[] getArrayRecords()
  {
    return this.dataTables[11];
  }

  public final GameRecord[] getSkillDatas()
  {
    return this.dataTables[4];
  }

  public final GameRecord[] getEquipments()
  {
    return this.dataTables[5];
  }

  public final GameRecord[] getGoodsDatas()
  {
    return this.dataTables[6];
  }

  public final GameRecord[] getStageDatas()
  {
    return this.dataTables[7];
  }

  public final GameRecord[] getHeroDatas()
  {
    return this.dataTables[9];
  }

  public final GameRecord[] getEnemyDatas()
  {
    return this.dataTables[10];
  }

  public final GameRecord[] getSystemVariables()
  {
    return this.dataTables[1];
  }

  public final GameRecord[] getActorDescriptions()
  {
    return this.dataTables[2];
  }

  public final GameRecord[] getTriggerDatas()
  {
    return this.dataTables[3];
  }

  public final GameRecord[] getPortraitDatas()
  {
    return this.dataTables[13];
  }

  public final GameRecord[] getShortIndexRecords()
  {
    return this.dataTables[14];
  }

  /**
   * Like the other index getters below, an index outside the table throws
   * ArrayIndexOutOfBoundsException.
   */
  public final AvatarData getAvatarData(int paramInt)
  {
    return (AvatarData)this.dataTables[15][paramInt];
  }

  public final BaseInfo getBaseInfo()
  {
    return this.baseInfo;
  }

  /**
   * Calls reset on every record of table 1, in table order.
   */
  public final void refreshSystemVariables()
  {
    GameRecord[] arrayOfRecord = this.dataTables[1];
    int i = 0; for (int j = arrayOfRecord.length; i < j; i++)
    {
      GameRecord localRecord = arrayOfRecord[i];
      ((SystemVariate)localRecord).reset();
    }
  }

  /**
   * Returns false and loads nothing, whatever id is passed.
   */
  public final boolean loadAnimation(short paramShort)
  {
    return false;
  }

  public final void onLoaded(Object paramObject)
  {
    // Only a FrameGroup result is used; it replaces frameSet with a frame built from the animation
    // file path under the 6 and 10 directories. Any other loaded object is ignored.
    if ((paramObject instanceof FrameGroup))
    {
      StringBuilder localStringBuilder = AssetLoader.appendAnimationFile(AssetLoader.appendPath(AssetLoader.appendPath(new StringBuilder(), (byte)6), (byte)10));
      this.frameSet = ((FrameGroup)paramObject).createFrame(localStringBuilder.toString());
    }
  }

  public final short getMaxLevel() {
    return this.maxLevel;
  }

  /**
   * Builds the clip path from the sound record's name, returns the cached player if there is one,
   * and otherwise creates one: mode 0 makes a sound, mode 1 music.
   */
  public final AudioPlayer getClip(int paramInt1, int paramInt2) {
    StringBuilder localStringBuilder = new StringBuilder();
    SoundData localSound = (SoundData)this.dataTables[12][paramInt1];
    localStringBuilder = AssetLoader.appendPath(AssetLoader.appendPath(localStringBuilder, (byte)6), (byte)10);
    localStringBuilder = AssetLoader.appendFileName(localStringBuilder, localSound.getName());
    String str = localStringBuilder.toString();

    AudioPlayer localAudioPlayer1 = (AudioPlayer)this.clipCache.get(str);

    // Any other mode leaves the player null; that null is still stored, and because get returns
    // null for it the next call tries to create the clip again.
    if (localAudioPlayer1 == null) {
      AudioPlayer localAudioPlayer2 = null;
      switch (paramInt2) {
      case 0:
        localAudioPlayer2 = SoundPlayer.createSound(localStringBuilder);
        localAudioPlayer1 = localAudioPlayer2;
        break;
      case 1:
        localAudioPlayer2 = SoundPlayer.createMusic(localStringBuilder);
        localAudioPlayer1 = localAudioPlayer2;
      }

      this.clipCache.put(str, localAudioPlayer1);
    }

    return localAudioPlayer1;
  }

  /**
   * Stops, closes and forgets the cached player for one sound index; a clip not in the cache is
   * left alone.
   */
  public final void releaseClip(int paramInt) {
    StringBuilder localStringBuilder = new StringBuilder();
    SoundData localSound = (SoundData)this.dataTables[12][paramInt];
    localStringBuilder = AssetLoader.appendPath(AssetLoader.appendPath(localStringBuilder, (byte)6), (byte)10);
    localStringBuilder = AssetLoader.appendFileName(localStringBuilder, localSound.getName());
    String str = localStringBuilder.toString();
    AudioPlayer localAudioPlayer = null;
    try {
      localAudioPlayer = (AudioPlayer)this.clipCache.get(str);
      if (localAudioPlayer != null) {
        localAudioPlayer.stop();
        localAudioPlayer.close();
        this.clipCache.remove(str);
      }
    }
    catch (Exception localException) {
      // Errors from stop or close are printed and swallowed; if close throws, the entry stays in
      // the cache.
      localException.printStackTrace();
    }
  }

  /**
   * Stops and closes every cached player, then empties the cache.
   */
  public final void releaseAllClips()
  {
    if (this.clipCache != null)
      try {
        Set localSet = this.clipCache.keySet();
        Iterator localIterator = localSet.iterator();

        while (localIterator.hasNext()) {
          String str = (String)localIterator.next();
          AudioPlayer localAudioPlayer = (AudioPlayer)this.clipCache.get(str);
          localAudioPlayer.stop();
          localAudioPlayer.close();
        }

        this.clipCache.clear();
      } catch (Exception localException) {
        // An exception from any player ends the loop, so later players stay open and the cache is
        // not cleared.
        localException.printStackTrace();
      }
  }

  public final SystemVariate getSystemVariate(int paramInt) {
    return (SystemVariate)this.dataTables[1][paramInt];
  }

  public final TaskData getTask(int paramInt) {
    return (TaskData)this.dataTables[0][paramInt];
  }

  public final GoodsData getGoods(int paramInt) {
    return (GoodsData)this.dataTables[6][paramInt];
  }

  public final HeroData getHeroData(int paramInt) {
    return (HeroData)this.dataTables[9][paramInt];
  }

  public final EnemyData getEnemyData(int paramInt) {
    return (EnemyData)this.dataTables[10][paramInt];
  }

  public final EquipmentRecord getEquipment(int paramInt) {
    return (EquipmentRecord)this.dataTables[5][paramInt];
  }

  public final ActorDescription getActorDescription(int paramInt) {
    return (ActorDescription)this.dataTables[2][paramInt];
  }

  public final SkillData getSkillData(int paramInt) {
    return (SkillData)this.dataTables[4][paramInt];
  }
}
