/*
 * Pooled timed effect records holding 39 per-property values for one level of a CharacterData
 * entry. create reuses an expired record or adds a new one, and calls refresh to load the values.
 * setDuration then arms the record with a count and an owner. A record is expired once duration
 * reaches zero or below, which release forces.
 */
package app.view;

import app.text.GameContext;
import util.Releasable;
import game.data.CharacterData;

import java.util.ArrayList;
import java.util.List;

public class SkillState
  implements Releasable
{
  private BaseActor owner;
  private CharacterData dataSet;
  public int slot;
  /**
   * Remaining count; zero or below marks the record free for create.
   */
  public int duration;
  public int[] deltas;
  public int[] percents;
  public short performId;
  public int ticks;
  private static List<SkillState> pool;
  public boolean paused = false;
  
  public static void releaseAll()
  {
    if (pool != null)
    {
      for (SkillState localSkillState : pool) {
        localSkillState.dispose();
      }
      // Disposed records have null arrays, so dropping the pool keeps them from being handed out
      // again.
      pool.clear();
      pool = null;
    }
  }
  
  public BaseActor getSource()
  {
    return owner;
  }
  
  public static CharacterData lookup(int paramInt)
  {
    return (CharacterData)GameContext.getInstance().getGameDataAddin().getQuestDatas()[paramInt];
  }
  
  public SkillState()
  {
    // Both arrays hold 39 properties, matching the loop in refresh.
    deltas = new int[39];
    percents = new int[39];
  }
  
  public void release()
  {
    duration = 0;
  }
  
  public static SkillState create(int paramInt, short paramShort)
  {
    if (pool == null) {
      pool = new ArrayList<>();
    }
    SkillState localObject = null;
    // The whole pool is scanned, so the last expired record found is reused.
    for (int i = 0; i < pool.size(); i++)
    {
      SkillState localSkillState = pool.get(i);
      if (localSkillState.isExpired()) {
        localObject = localSkillState;
      }
    }
    if (localObject == null)
    {
      localObject = new SkillState();
      pool.add(localObject);
    }
    // refresh leaves duration alone, so the record stays expired until setDuration is called.
    localObject.refresh(lookup(paramInt), paramShort);
    return localObject;
  }
  
  public boolean isExpired()
  {
    return duration <= 0;
  }
  
  public CharacterData getBuffData()
  {
    return dataSet;
  }
  
  public void dispose()
  {
    dataSet = null;
    deltas = null;
    percents = null;
    owner = null;
  }
  
  public void setDuration(int paramInt, BaseActor paramBaseActor)
  {
    // Each new duration clears paused.
    paused = false;
    if (dataSet.isStackable()) {
      // Stackable data caps the duration at its level.
      duration = Math.min(paramInt, dataSet.getLevel());
    } else {
      duration = paramInt;
    }
    owner = paramBaseActor;
  }
  
  public void refresh(CharacterData paramCharacterData, short paramShort)
  {
    performId = paramShort;
    dataSet = paramCharacterData;
    for (int i = 0; i < 39; i++)
    {
      deltas[i] = paramCharacterData.getProperty(i, paramShort);
      // percents keeps the level's original values so later changes to deltas can be compared
      // with them.
      percents[i] = deltas[i];
    }
  }
}
