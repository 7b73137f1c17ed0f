package app.view;

import app.text.GameContext;
import game.data.CharacterData;

import java.util.ArrayList;
import java.util.List;

public class SkillState
  implements Releasable
{
  private BaseActor owner;
  private CharacterData dataSet;
  public int slot;
  public int remaining;
  public int[] values;
  public int[] baseValues;
  public short level;
  private static List<SkillState> pool;
  public boolean paused = false;
  
  public static void releaseAll()
  {
    if (pool != null)
    {
      for (SkillState localSkillState : pool) {
        localSkillState.dispose();
      }
      pool.clear();
      pool = null;
    }
  }
  
  public BaseActor getOwner()
  {
    return owner;
  }
  
  public static CharacterData lookupDataSet(int paramInt)
  {
    return (CharacterData)GameContext.getInstance().getGameDataAddin().getCharacterDatas()[paramInt];
  }
  
  public SkillState()
  {
    // Both arrays hold 39 properties, matching the loop in setup.
    values = new int[39];
    baseValues = new int[39];
  }
  
  public void reset()
  {
    remaining = 0;
  }
  
  public static SkillState obtain(int paramInt, short paramShort)
  {
    if (pool == null) {
      pool = new ArrayList<>();
    }
    SkillState localObject = null;
    // The last available state in the pool is reused; a new one is added only when none is free.
    for (int i = 0; i < pool.size(); i++)
    {
      SkillState localSkillState = pool.get(i);
      if (localSkillState.isAvailable()) {
        localObject = localSkillState;
      }
    }
    if (localObject == null)
    {
      localObject = new SkillState();
      pool.add(localObject);
    }
    localObject.setup(lookupDataSet(paramInt), paramShort);
    return localObject;
  }
  
  public boolean isAvailable()
  {
    return remaining <= 0;
  }
  
  public CharacterData getDataSet()
  {
    return dataSet;
  }
  
  public void dispose()
  {
    dataSet = null;
    // dispose nulls the arrays, so a disposed state must not be set up again; releaseAll drops the
    // whole pool.
    values = null;
    baseValues = null;
    owner = null;
  }
  
  public void init(int paramInt, BaseActor paramBaseActor)
  {
    paused = false;
    if (dataSet.isSellable()) {
      // Sellable data caps the duration at its level.
      remaining = Math.min(paramInt, dataSet.getLevel());
    } else {
      remaining = paramInt;
    }
    owner = paramBaseActor;
  }
  
  public void setup(CharacterData paramCharacterData, short paramShort)
  {
    level = paramShort;
    dataSet = paramCharacterData;
    for (int i = 0; i < 39; i++)
    {
      values[i] = paramCharacterData.getProperty(i, paramShort);
      // baseValues keeps the level's original values so later changes to values can be compared
      // with them.
      baseValues[i] = values[i];
    }
  }
}
