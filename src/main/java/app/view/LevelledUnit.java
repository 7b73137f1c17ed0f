/*
 * Actor whose stats come from an enemy data record chosen by attributes[13] and scale with a level
 * kept in properties[13]. Loading and copying go through loadSkill, which binds the record. A
 * level change goes through applyLevel, which adds the difference of each per-level curve between
 * the old and new level. setAttribute and setProperty clamp values to the record's limits before
 * applying them. onPropertyChanged passes changes of property 0 or 33 to spawnNumber or spawnValue
 * by their sign. Hit results set the state field, and a state of 2 is left untouched.
 */
package app.view;

import app.text.GameContext;
import game.data.ActionSet;
import game.data.EnemyData;
import game.data.PropertyTable;
import game.save.SceneManager;

public class LevelledUnit
  extends AnimatedTileRenderer
{
  /**
   * Record bound by bindSkill; it supplies the per-level ranges and min/max limits, so it must be
   * set before applyLevel, setAttribute or setProperty run.
   */
  private EnemyData skillState;
  /**
   * Kind byte taken from the bound record; isSameTeam compares it, and -1 lets this unit side with
   * a Player.
   */
  private byte level;
  
  public void loadData(short[] paramArrayOfShort, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
    throws Exception
  {
    loadSkill(paramArrayOfShort, paramArrayOfInt1, paramArrayOfInt2);
    // Level 0 is applied absolutely (true), since no earlier level's values have been added yet.
    applyLevel(0, true);
  }
  
  public void onPropertyChanged(int paramInt1, int paramInt2, int paramInt3)
  {
    switch (paramInt1)
    {
    case 0: 
      // Sequence data is looked up only when a stage id is given and flag 64 is set; otherwise the
      // spawn calls get -1 and null arrays.
      ActionSet localActionSet2 = (paramInt3 != -1) && (checkFlag(64)) ? database.getStage(paramInt3) : null;
      
      // A negative change uses entry 0 of the set and a positive one uses entry 1; a change of
      // zero spawns nothing.
      if (paramInt2 < 0)
      {
        short[] arrayOfShort3;
        
        short[] arrayOfShort1;
        short i;
        if (localActionSet2 != null)
        {
          i = localActionSet2.getEntry(0).getFrameIndex();
          arrayOfShort3 = localActionSet2.getFirstPair(0);
          arrayOfShort1 = localActionSet2.getSecondPair(0);
        }
        else
        {
          i = -1;
          arrayOfShort1 = null;
          arrayOfShort3 = null;
        }
        spawnNumber(paramInt2, i, attributes[7], (short)(attributes[8] + attributes[20]), arrayOfShort3, arrayOfShort1);
      }
      else if (paramInt2 > 0)
      {
        short s = -1;
        short[] arrayOfShort2 = null;
        short[] arrayOfShort1 = null;
        if (localActionSet2 != null)
        {
          s = localActionSet2.getEntry(1).getFrameIndex();
          arrayOfShort2 = localActionSet2.getFirstPair(1);
          arrayOfShort1 = localActionSet2.getSecondPair(1);
        }
        spawnValue(paramInt2, s, arrayOfShort2, arrayOfShort1);
      }
      break;
    // Same handling as case 0 but with entries 6 and 7; any other property id is ignored.
    case 33: 
      localActionSet2 = (paramInt3 != -1) && (checkFlag(64)) ? database.getStage(paramInt3) : null;
      
      if (paramInt2 < 0)
      {
        short[] arrayOfShort5;
        
        short[] arrayOfShort1;
        short k;
        if (localActionSet2 != null)
        {
          k = localActionSet2.getEntry(6).getFrameIndex();
          arrayOfShort5 = localActionSet2.getFirstPair(6);
          arrayOfShort1 = localActionSet2.getSecondPair(6);
        }
        else
        {
          k = -1;
          arrayOfShort1 = null;
          arrayOfShort5 = null;
        }
        spawnNumber(paramInt2, k, attributes[7], (short)(attributes[8] + attributes[20]), arrayOfShort5, arrayOfShort1);
      }
      else if (paramInt2 > 0)
      {
        short i = -1;
        short[] arrayOfShort4 = null;
        short[] arrayOfShort1 = null;
        if (localActionSet2 != null)
        {
          i = localActionSet2.getEntry(7).getFrameIndex();
          arrayOfShort4 = localActionSet2.getFirstPair(7);
          arrayOfShort1 = localActionSet2.getSecondPair(7);
        }
        spawnValue(paramInt2, i, arrayOfShort4, arrayOfShort1);
      }
      break;
    }
  }
  
  private void applyLevel(int paramInt, boolean paramBoolean)
  {
    // Remember the old level so the non-initial path can subtract its contribution.
    int i = properties[13];
    properties[13] = paramInt;
    for (int j = 0; j < properties.length; j++)
    {
      float[] arrayOfFloat = skillState.getRange(j);
      if (PropertyTable.hasNonZero(arrayOfFloat))
      {
        // Example: if a curve gives 30 at old level 2 and 45 at new level 3, 15 is added; with the
        // initial flag the full 45 is added.
        int k = PropertyTable.evaluate(paramInt, arrayOfFloat) - (paramBoolean ? 0 : PropertyTable.evaluate(i, arrayOfFloat));
        
        properties[j] += k;
        // Index 5 of the range is the cap: a property pushed to 50 with a cap of 40 is set to 40.
        if (properties[j] > arrayOfFloat[5]) {
          properties[j] = ((int)arrayOfFloat[5]);
        }
      }
    }
    // After any level change, property 0 is set to property 1 and property 2 to property 3, before
    // the base clamp runs.
    if (properties[0] != properties[1]) {
      properties[0] = properties[1];
    }
    if (properties[2] != properties[3]) {
      properties[2] = properties[3];
    }
    super.clampValues();
  }
  
  private void loadSkill(short[] paramArrayOfShort, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
    throws Exception
  {
    super.loadData(paramArrayOfShort, paramArrayOfInt1, paramArrayOfInt2);
    int i = paramArrayOfShort[13];
    // Allocated only when missing, so a clone's pre-sized array, already filled by copyFrom, keeps
    // its copied values.
    if (properties == null) {
      properties = new int[39];
    }
    previousTarget = -1;
    delayTimer = -1;
    priority = Byte.MAX_VALUE;
    elapsed = 0;
    bindSkill(i);
    super.createDamageNumbers(10);
  }
  
  private void bindSkill(int paramInt)
  {
    skillState = ((EnemyData)database.getEnemyDatas()[paramInt]);
    level = skillState.getKind();
    super.setSource(skillState.getNextData());
  }
  
  public void setAttribute(int paramInt1, int paramInt2, boolean paramBoolean, int paramInt3)
  {
    int i = skillState.getMinValue(paramInt1);
    int j = skillState.getMaxValue(paramInt1);
    // Clamp to the record's limits for this index; for example, min 1 and max 10 turn 15 into 10.
    if (paramInt2 < i) {
      paramInt2 = i;
    } else if (paramInt2 > j) {
      paramInt2 = j;
    }
    switch (paramInt1)
    {
    case 0: 
      // A value of 0 sets state 1 unless state is 2; the value still goes on to the base setter.
      if ((paramInt2 == 0) && (state != 2)) {
        state = 1;
      }
      break;
    // Level changes go through applyLevel instead of the base setter and return early, so a level
    // that is still negative after clamping is dropped.
    case 13: 
      if (paramInt2 >= 0) {
        applyLevel(paramInt2, false);
      }
      return;
    }
    super.setAttribute(paramInt1, paramInt2, paramBoolean, paramInt3);
  }
  
  public boolean isSameTeam(BaseActor paramBaseActor)
  {
    // Teammates must also share the level byte; the cast requires the other actor to be a
    // LevelledUnit.
    boolean bool = super.isSameTeam(paramBaseActor);
    if (bool) {
      return level == ((LevelledUnit)paramBaseActor).level;
    }
    // Across teams, a unit with level -1 still counts as allied with a Player.
    return (level == -1) && ((paramBaseActor instanceof Player));
  }
  
  public void update()
  {
    if (!isFrozen()) {
      super.update();
    }
  }
  
  public void notifyChanged(byte paramByte, int paramInt)
  {
    GameContext.getInstance().notifyUpdateUI(this, paramByte, paramInt);
  }
  
  public LevelledUnit(SceneManager paramSceneManager)
  {
    super(paramSceneManager);
  }
  
  public Object clone()
  {
    // Arrays are allocated at this unit's sizes first, because copyFrom copies into them using
    // their own lengths.
    LevelledUnit localLevelledUnit = new LevelledUnit(getEngine());
    localLevelledUnit.attributes = new short[attributes.length];
    localLevelledUnit.properties = new int[properties.length];
    localLevelledUnit.setBattle(getBattle());
    localLevelledUnit.copyFrom(this);
    return localLevelledUnit;
  }
  
  public byte getLevel()
  {
    return level;
  }
  
  public void copyFrom(BaseActor paramBaseActor)
  {
    try
    {
      super.copyFrom(paramBaseActor);
      System.arraycopy(paramBaseActor.attributes, 0, attributes, 0, attributes.length);
      // properties is copied before loadSkill, which allocates it only when null, so the source's
      // levelled values survive the reload.
      System.arraycopy(paramBaseActor.properties, 0, properties, 0, properties.length);
      // customData is reallocated when either side is null or the lengths differ, and it stays
      // null when the source has none.
      if ((customData == null) || (paramBaseActor.customData == null) || (customData.length != paramBaseActor.customData.length))
      {
        customData = null;
        if (paramBaseActor.customData != null) {
          customData = new int[paramBaseActor.customData.length];
        }
      }
      if ((paramBaseActor.customData != null) || (customData != null)) {
        System.arraycopy(paramBaseActor.customData, 0, customData, 0, customData.length);
      }
      if (paramBaseActor.unifiedCustomData != null)
      {
        if ((unifiedCustomData == null) || (unifiedCustomData.length != paramBaseActor.unifiedCustomData.length))
        {
          unifiedCustomData = null;
          unifiedCustomData = new int[paramBaseActor.unifiedCustomData.length];
        }
        System.arraycopy(paramBaseActor.unifiedCustomData, 0, unifiedCustomData, 0, unifiedCustomData.length);
      }
      else
      {
        unifiedCustomData = null;
      }
      resetPreviousState();
      // Rebinds the record from the copied attributes[13] and resets the timers; applyLevel is not
      // called, so the copied properties stand.
      loadSkill(attributes, customData, unifiedCustomData);
      clearFlag(32);
      attributes[24] = -1;
      setFlag(8);
      refreshFrame(false);
      // The copy keeps the source's attributes[1] as its target reference.
      targetRef = paramBaseActor.attributes[1];
    }
    catch (Exception localException)
    {
      // Failures are printed and swallowed, so the copy may be left partly filled.
      localException.printStackTrace();
    }
  }
  
  public void setBaseInfo(int paramInt, short paramShort)
  {
    switch (paramInt)
    {
    case 13: 
      // Rebinds the record only; properties are not recomputed for the new record.
      bindSkill(paramShort);
      break;
    default: 
      super.setBaseInfo(paramInt, paramShort);
    }
  }
  
  public void setProperty(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 13: 
      // Same clamp as in setAttribute, then applyLevel; the base setter is never called for index
      // 13.
      int i = skillState.getMinValue(paramInt1);
      int j = skillState.getMaxValue(paramInt1);
      if (paramInt2 < i) {
        paramInt2 = i;
      } else if (paramInt2 > j) {
        paramInt2 = j;
      }
      if (paramInt2 >= 0) {
        applyLevel(paramInt2, false);
      }
      break;
    default: 
      super.setProperty(paramInt1, paramInt2);
    }
  }
  
  public byte[][] getSaveBlocks()
  {
    // Only the default type block is saved; the other three blocks are empty.
    return new byte[][] { DEFAULT_TYPES, new byte[0], new byte[0], new byte[0] };
  }
  
  protected boolean takeDamage(BaseActor paramBaseActor, Tiered paramTiered, int paramInt1, int paramInt2, byte paramByte, Attributes paramAttributes, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, boolean paramBoolean7, boolean paramBoolean8, int paramInt3)
  {
    boolean bool = super.takeDamage(paramBaseActor, paramTiered, paramInt1, paramInt2, paramByte, paramAttributes, paramBoolean1, paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5, paramBoolean6, paramBoolean7, paramBoolean8, paramInt3);
    // A true result sets state 0 and a false one sets state 1; state 2 is never overwritten here.
    if (bool)
    {
      if (state != 2) {
        state = 0;
      }
    }
    else if (state != 2) {
      state = 1;
    }
    return bool;
  }
}
