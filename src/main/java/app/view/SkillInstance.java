/*
 * Pooled, levelled skill applications. obtain reuses an instance whose remaining count has run
 * out, or makes a new one, and binds its skill data and level. init then sets the owner, mode,
 * count, flag bits and a percent base. applyEffects computes an amount from the owner's properties
 * scaled by the skill data, adds random spread, and passes it with the flag bits to the target's
 * receiveHit. On success, the listener writes the skill's stat ops into the target's
 * unifiedCustomData. All instances share one static pool, which releaseAll empties.
 */
package app.view;

import app.events.MathUtil;
import app.gamelogic.EventOps;
import app.text.GameContext;
import game.data.Equipment;
import game.data.ValueRange;

import java.util.ArrayList;
import java.util.List;

public class SkillInstance
  implements Tiered, util.Releasable
{
  /**
   * Percentage applied to the mode's base value in applyEffects.
   */
  private int baseValue;
  public int index;
  /**
   * Countdown; at zero or below, the instance is free for obtain to reuse.
   */
  public int remaining;
  public int ticks;
  private BaseActor owner;
  private Equipment skillData;
  private short flags;
  private short level;
  private byte mode;
  private static List<SkillInstance> pool;
  /**
   * For each stat range of the skill, combines the target's unifiedCustomData slot with the
   * range's value at this skill's level, using the range's op kind.
   */
  private BaseActor.ActorCallback listener = new BaseActor.ActorCallback()
  {
    public void invoke(BaseActor paramAnonymousBaseActor1, Tiered paramAnonymousTiered, BaseActor paramAnonymousBaseActor2)
    {
      SkillInstance localSkillInstance = (SkillInstance)paramAnonymousTiered;
      ValueRange[] arrayOfValueRange = localSkillInstance.getSkillData().getStats();
      if (arrayOfValueRange != null) {
        for (ValueRange localValueRange : arrayOfValueRange)
        {
          int slot = localValueRange.index;
          paramAnonymousBaseActor2.unifiedCustomData[slot] = EventOps.applyIntOp(localValueRange.kind, paramAnonymousBaseActor2.unifiedCustomData[slot], localValueRange.clamp(localSkillInstance.level));
        }
      }
    }
  };
  
  public static void releaseAll()
  {
    if (pool != null)
    {
      for (SkillInstance localSkillInstance : pool) {
        localSkillInstance.dispose();
      }
      pool.clear();
      pool = null;
    }
  }
  
  private void applyFlags(short paramShort)
  {
    // Only bits 0 to 12 are copied; higher bits of the mask are ignored, and flags already set are
    // kept.
    for (int i = 0; i < 13; i++)
    {
      int j = 1 << i;
      if (EventOps.hasBits(paramShort, j)) {
        flags = EventOps.setBits(flags, j);
      }
    }
  }
  
  public static SkillInstance obtain(int paramInt, short paramShort)
  {
    if (pool == null) {
      pool = new ArrayList<>();
    }
    SkillInstance localObject = null;
    // The whole pool is scanned, so the last free instance found is the one reused.
    for (int i = 0; i < pool.size(); i++)
    {
      SkillInstance localSkillInstance = pool.get(i);
      if (localSkillInstance.isAvailable()) {
        localObject = localSkillInstance;
      }
    }
    if (localObject == null)
    {
      localObject = new SkillInstance();
      pool.add(localObject);
    }
    // Flags are cleared so that init starts from nothing; the instance still reads as free until
    // init sets remaining.
    localObject.flags = 0;
    localObject.setup(lookupSkill(paramInt), paramShort);
    return localObject;
  }
  
  private int applyVariance(int paramInt)
  {
    // Spread is property 15 in thousandths: a value of 200 with 50 gives 10, so the result lies
    // between 190 and 210; bounds below zero become 0.
    int i = getCount(15);
    int j = i * paramInt / 1000;
    int low = paramInt - j;
    int high = paramInt + j;
    return MathUtil.randomInRange(low < 0 ? 0 : low, high < 0 ? 0 : high);
  }
  
  public static Equipment lookupSkill(int paramInt)
  {
    return (Equipment)GameContext.getInstance().getGameDataAddin().getSkillDatas()[paramInt];
  }
  
  private int getBaseValue(byte paramByte)
  {
    switch (paramByte)
    {
    case 0: 
      return getCount(5);
    case 1: 
      return getCount(7);
    case 2: 
      return getCount(21);
    case 3: 
    case 4: 
      // Modes 3 and 4 share property 29; any other mode gives 0.
      return getCount(29);
    }
    return 0;
  }
  
  public int getCount(int paramInt)
  {
    // When the skill has this property, its value is a ratio in ten-thousandths of the owner's
    // value: owner 500 and skill 15000 give 750. This needs owner set by init.
    if (skillData.hasProperty(paramInt)) {
      return owner.properties[paramInt] * skillData.getProperty(paramInt, level) / 10000;
    }
    return skillData.getProperty(paramInt, level);
  }
  
  public void init(int paramInt1, BaseActor paramBaseActor, byte paramByte, int paramInt2, short paramShort)
  {
    owner = paramBaseActor;
    mode = paramByte;
    // Stackable skills cap the count at the level requirement.
    if (skillData.isStackable()) {
      remaining = Math.min(paramInt1, skillData.getLevelRequirement());
    } else {
      remaining = paramInt1;
    }
    // Short.MIN_VALUE means the skill's class id is used as the flags; any other value is merged
    // in bit by bit.
    if (paramShort == -32768) {
      flags = skillData.getClassId();
    } else {
      applyFlags(paramShort);
    }
    baseValue = paramInt2;
  }
  
  public void setup(Equipment paramEquipment, short paramShort)
  {
    level = paramShort;
    skillData = paramEquipment;
  }
  
  public Equipment getSkillData()
  {
    return skillData;
  }
  
  public BaseActor getOwner()
  {
    return owner;
  }
  
  public void applyEffects(BaseActor paramBaseActor)
  {
    boolean bool1 = EventOps.hasBits(flags, 1);
    // Bit 2 is read inverted: when set, the value passed is false.
    boolean bool2 = !EventOps.hasBits(flags, 2);
    boolean bool3 = EventOps.hasBits(flags, 4);
    boolean bool4 = EventOps.hasBits(flags, 8);
    boolean bool5 = EventOps.hasBits(flags, 16);
    boolean bool6 = EventOps.hasBits(flags, 32);
    boolean bool7 = EventOps.hasBits(flags, 64);
    boolean bool8 = EventOps.hasBits(flags, 128);
    boolean bool9 = EventOps.hasBits(flags, 1024);
    boolean bool10 = EventOps.hasBits(flags, 256);
    boolean bool11 = EventOps.hasBits(flags, 2048);
    boolean bool12 = EventOps.hasBits(flags, 4096);
    // Example: a base of 300 with baseValue 150 gives 450; mode 2 skips the random spread.
    int i = getBaseValue(mode) * baseValue / 100;
    int j = mode != 2 ? applyVariance(i) : i;
    if (paramBaseActor.receiveHit(owner, this, null, j, baseValue, mode, bool1, bool12, bool2, bool3, bool4, bool5, bool6, bool7, bool8, bool10, true, true, bool9, bool11, null, listener))
    {
      // Modes 0 and 1 also set flag 131072 on the target; modes outside 0 to 4 do nothing after a
      // hit.
      switch (mode)
      {
      case 0: 
      case 1: 
        paramBaseActor.setFlag(131072);
        if (listener != null) {
          listener.invoke(owner, this, paramBaseActor);
        }
        break;
      case 2: 
      case 3: 
      case 4: 
        if (listener != null) {
          listener.invoke(owner, this, paramBaseActor);
        }
        break;
      }
    }
  }
  
  public boolean isUnlocked(int paramInt)
  {
    return skillData.hasProperty(paramInt);
  }
  
  public void dispose()
  {
    skillData = null;
    owner = null;
    // With the listener cleared, applyEffects no longer runs the stat ops.
    listener = null;
  }
  
  public int getValue(int paramInt)
  {
    return skillData.getProperty(paramInt, level);
  }
  
  public boolean isAvailable()
  {
    return remaining <= 0;
  }
  
  public void resetCooldown()
  {
    // Makes the instance free for obtain.
    remaining = 0;
  }
}
