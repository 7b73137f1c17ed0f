/*
 * Actor that never targets anything and skips update while frozen. It copies another actor's
 * attributes and both custom arrays, then reinitialises through loadData. Clones are built by
 * allocating the attributes array and calling copyFrom. Its save data has a null second block.
 */
package app.view;

import game.save.SceneManager;

public class StaticUnit
  extends BaseActor
{
  public void copyFrom(BaseActor obj)
  {
    try
    {
      super.copyFrom(obj);
      // Only attributes and the two custom arrays are copied; properties are not.
      System.arraycopy(obj.attributes, 0, attributes, 0, attributes.length);
      if ((customData == null) || (obj.customData == null) || (customData.length != obj.customData.length))
      {
        customData = null;
        if (obj.customData != null) {
          customData = new int[obj.customData.length];
        }
      }
      // If the source has no customData, this one has been cleared above, so the copy is skipped.
      if ((obj.customData != null) || (customData != null)) {
        System.arraycopy(obj.customData, 0, customData, 0, customData.length);
      }
      if (obj.unifiedCustomData != null)
      {
        if ((unifiedCustomData == null) || (unifiedCustomData.length != obj.unifiedCustomData.length))
        {
          unifiedCustomData = null;
          unifiedCustomData = new int[obj.unifiedCustomData.length];
        }
        System.arraycopy(obj.unifiedCustomData, 0, unifiedCustomData, 0, unifiedCustomData.length);
      }
      else
      {
        unifiedCustomData = null;
      }
      resetPreviousState();
      // Reinitialises from the copied arrays before the flags, attributes[24] and frame are reset.
      loadData(attributes, customData, unifiedCustomData);
      clearFlag(32);
      attributes[24] = -1;
      setFlag(8);
      refreshFrame(false);
      targetRef = obj.attributes[1];
    }
    catch (Exception localException)
    {
      // Failures are printed and swallowed.
      localException.printStackTrace();
    }
  }
  
  public StaticUnit(SceneManager paramSceneManager)
  {
    super(paramSceneManager);
  }
  
  public void update()
  {
    if (!isFrozen()) {
      super.update();
    }
  }
  
  public byte[][] getSaveBlocks()
  {
    // The second block is null here, not empty.
    return new byte[][] { DEFAULT_TYPES, null, new byte[0], new byte[0] };
  }
  
  public final boolean canTarget(BaseActor paramBaseActor, byte paramByte)
  {
    return false;
  }
  
  public Object clone()
  {
    StaticUnit localStaticUnit = new StaticUnit(getEngine());
    // Attributes are allocated first because copyFrom copies into them using their own length.
    localStaticUnit.attributes = new short[attributes.length];
    localStaticUnit.setBattle(getBattle());
    localStaticUnit.copyFrom(this);
    return localStaticUnit;
  }
}
