/*
 * Player actor that owns level progression, worn equipment and an inventory. Level data comes from
 * the JobInfo chosen by attributes[13] in loadData, and applyLevel rewrites properties from that
 * job's per-level ranges; levelUp, setAttribute and setProperty send level (13) and experience
 * (14) changes through it. Inventory, equipment and goods calls, including the UI-binding
 * overloads, delegate to the InventoryManager, passing this player where the manager needs an
 * owner. Hit counts from levelListener add to a running total that update clears once
 * DataContext.getMaxTickCount ticks pass without a new hit. loadData must run before any level
 * method, since levelData is null until then.
 */
package app.view;

import app.graphics.Canvas;
import app.scrolllist.ItemSlot;
import app.scrolllist.ScrollingItemContainer;
import app.text.GameContext;
import game.data.ActionSet;
import game.data.AnimationFrame;
import game.data.Equipment;
import game.data.Equipment2;
import game.data.EquipmentInstance;
import game.data.GameItem;
import game.data.ItemData;
import game.data.ItemEntry;
import game.data.JobInfo;
import game.data.PropertyTable;
import game.data.TextDrawer;
import game.save.SceneManager;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Player extends AnimatedTileRenderer
{
	/**
	 * Updates since the last counted hit; accumulate zeroes it and update increments it while a
	 * total is held.
	 */
	private short tickCount;
	/**
	 * Running hit total shown through the bonus action set once it exceeds 1; held as a short, so
	 * += narrows and totals past 32767 wrap negative.
	 */
	private short accumulated;
	
	/**
	 * Job data set in loadData; supplies per-property level curves, min and max values and the
	 * level cap.
	 */
	private JobInfo levelData;
	private InventoryManager inventory;
	private List<Equipment2> actorList;
	/**
	 * One row per slot type, each row sized from DataContext.getSlotCounts; a null entry is an
	 * empty slot, and the row and slot order is the save order.
	 */
	protected EquipmentInstance[][] putOnEquipments;
	
	public Player(SceneManager scene)
	{
		super(scene);
		
		tickCount = 0;
		accumulated = 0;
		// Slot counts {1,2}, for example, give one row of one empty slot and one row of two.
		int[] putOnEquipmentArray = DataContext.getSlotCounts();
		putOnEquipments = new EquipmentInstance[putOnEquipmentArray.length][];
		
		for(int i=0;i<putOnEquipments.length;i++) putOnEquipments[i] = new EquipmentInstance[putOnEquipmentArray[i]];
		actorList = new ArrayList<Equipment2>();
		inventory = InventoryManager.getInstance();
	}
	
	/**
	 * Creates count fresh instances from the equipment template at index and adds each through
	 * addEquipment(instance); a count of zero or less adds nothing, and the result is always true.
	 */
	public final boolean addEquipment(final int index,final int count)
	{
		boolean flag = true;
		final Equipment2 equipment = (Equipment2)DataContext.getEquipments()[index];
		if(count > 0)
		{
			for(int i=0;i<count;i++)
			{
				addEquipment(equipment.create());
			}
		}
		return flag;
	}
	
	/**
	 * Defers to addGoods(data,count), so a negative count drops goods instead of adding them.
	 */
	public final boolean addGoods(final int index,final int count)
	{
		final ItemData goods = (ItemData)DataContext.getGoodsDatas()[index];
		return addGoods(goods,count);
	}
	
	public GameItem autoComposition(final GameItem compositionItem)
	{
		final GameItem gameItem = inventory.craftItem(compositionItem);
		return gameItem;
	}
	
	/**
	 * Passes this player so the manager knows whose goods receive the decomposed entries.
	 */
	public ItemEntry[] decompostition(final GameItem gameItem,final int count)
	{
		final ItemEntry[] entries = inventory.decomposeItem(this,gameItem,count);
		return entries;
	}
	
	@Override
	public void dispose()
	{
		// The null check releases the inventory only once; the player's own references are dropped
		// before the parent disposes.
		if(inventory != null)
		{
			inventory.dispose();
			inventory = null;
		}
		actorList.clear();
		actorList = null;
		putOnEquipments = null;
		super.dispose();
	}
	
	public final boolean dropEquipment(final EquipmentInstance instance)
	{
		final boolean flag = inventory.removeEquipment(instance,true);
		return flag;
	}
	
	public final void dropGoods(final ItemData data,final int count)
	{
		inventory.consumeGoods(data,count);
	}
	
	public final boolean hasGoods(final ItemData data)
	{
		return inventory.hasGoods(data);
	}
	
	public List<EquipmentInstance> getEquipmentList()
	{
		return inventory.getEquipmentList();
	}
	
	public final int getEquipmentListCount()
	{
		return inventory.getEquipmentCount();
	}
	
	public final int getGoodsCount()
	{
		return inventory.getGoodsKindCount();
	}
	
	public List<ItemData> getGoodsList()
	{
		final List<ItemData> dataList = inventory.getGoodsList();
		return dataList;
	}
	
	/**
	 * Returns the live row rather than a copy, so writes to it change what is worn; a slotType
	 * outside the rows throws ArrayIndexOutOfBoundsException.
	 */
	public EquipmentInstance[] getPutOnEquipment(final byte slotType)
	{
		final EquipmentInstance[] instances = putOnEquipments[slotType];
		return instances;
	}
	
	public short getAccumulated()
	{
		return accumulated;
	}
	
	/**
	 * Entry 3 of the bonus action set, or null when the player has no bonus set.
	 */
	private AnimationFrame getBonusEntry()
	{
		final ActionSet actionSet = getBonusTable();
		AnimationFrame animationFrame = null;
		if(actionSet != null)
		{
			animationFrame = actionSet.getEntry(3);
		}
		return animationFrame;
	}
	
	private ActionSet getBonusTable()
	{
		// attributes[27] selects the bonus action set; -1 means none.
		final int index = attributes[27];
		ActionSet tab = null;
		if(index != -1)
		{
			tab = DataContext.getActionSet(index);
		}
		return tab;
	}
	
	public short getMaxLevel()
	{
		return levelData.getMaxLevel();
	}
	
	/**
	 * Adds a hit count to the total and restarts the tick window so the total survives another
	 * full window. The bonus effect and number appear only once the total exceeds 1: hits of 1
	 * then 1 give a total of 1 (nothing shown) and then 2, which plays entry 3's frame and spawns
	 * a number showing 2.
	 */
	private void accumulate(final int diff)
	{
		tickCount = 0;
		if((accumulated += diff) > 1)
		{
			final ActionSet actionSet = getBonusTable();
			if(actionSet != null)
			{
				final short index = actionSet.getEntry(3).getFrameIndex();
				if(index != -1)
				{
					playEffect(index);
					final short[] tokens = actionSet.getSecondPair(3);
					spawnDamageNumber(
						accumulated,index,
						tokens[0],tokens[1],
						(byte)2,
						actionSet.getFirstPair(3),null
					);
				}
			}
		}
	}
	
	/**
	 * With init true, adds each curve's full value at newLevel; otherwise adds only the difference
	 * between the values at newLevel and oldLevel, so repeated calls do not stack bonuses. animate
	 * controls whether each change is reported through notifyChanged.
	 */
	private void applyLevel(final int newLevel,final boolean init,final boolean animate)
	{
		// property 13 holds the level
		final int oldLevel = properties[13];
		// The old level is read before this overwrite so the non-init path can subtract its curve
		// value.
		properties[13] = newLevel;
		if(animate && oldLevel != newLevel) notifyChanged((byte)1,13);
		for(int i=0;i<properties.length;i++)
		{
			final float[] ranges = levelData.getRange(i);
			if(PropertyTable.hasNonZero(ranges))
			{
				// Example: a curve giving 50 at level 2 and 40 at level 1 adds 10 when moving from
				// 1 to 2 with init false, or the full 50 with init true.
				int diff = PropertyTable.evaluate(newLevel,ranges);
				if(!init)
				{
					diff -= PropertyTable.evaluate(oldLevel,ranges);
				}
				
				properties[i] += diff;
				
				// ranges[5] is the ceiling: a property reaching 105 against a ceiling of 100 is
				// cut to 100.
				if(properties[i] > ranges[5]) properties[i] = (int)ranges[5];
				
				if(animate && diff != 0) notifyChanged((byte)1,i);
			}
		}
		// properties 0 and 2 follow properties 1 and 3
		if(properties[0] != properties[1])
		{
			// Notified only when the sync actually changed a value.
			properties[0] = properties[1];
			if(animate) notifyChanged((byte)1,0);
		}
		if(properties[2] != properties[3])
		{
			properties[2] = properties[3];
			if(animate) notifyChanged((byte)1,2);
		}
	}
	
	public final int putOffEquipment(final EquipmentInstance instance)
	{
		final int type = this.inventory.unequipItem(this,instance);
		return type;
	}
	
	public final int putOnEquipment(final EquipmentInstance instance)
	{
		final int type = this.inventory.equipItem(this,instance);
		return type;
	}
	
	/**
	 * Clears the total and tick window and replays the bonus frame, if the bonus set has one.
	 */
	public void reset()
	{
		tickCount = 0;
		accumulated = 0;
		final AnimationFrame actionEntry = getBonusEntry();
		if(actionEntry != null)
		{
			final short index = actionEntry.getFrameIndex();
			if(index != -1)
			{
				playEffect(index);	//初始化指示特效
			}
		}
	}

	@Override
	public void update()
	{
		super.update();
		// With a maximum of 30, the 30 updates after a hit raise tickCount to 30 and the 31st
		// clears both counters; a total of 0 is also cleared here each update.
		if(accumulated > 0 && tickCount < DataContext.getMaxTickCount())
		{
			tickCount++;
		}
		else
		{
			tickCount = 0;
			accumulated = 0;
		}
	}
	
	@Override
	public void onCollide() {}
	
	/**
	 * Order matters: the parent loads the arrays first, properties are allocated at 39 entries if
	 * still null, the job is chosen, and the start level is applied with init true and animate
	 * false so base values are added without UI notifications. Flag 64 is then set, which lets
	 * onPropertyChanged look up action sets, before the damage numbers, hit listener and job
	 * source are attached.
	 */
	@Override
	public void loadData(short[] attributes,int[] properties,int[] flags)throws Exception
	{
		super.loadData(attributes,properties,flags);
		// Reads the passed-in attributes array, which shadows the field.
		final short type = attributes[13];
		if(this.properties == null) this.properties = new int[39];
		levelData = (JobInfo)DataContext.getJobInfos()[type];
		applyLevel(levelData.getStartLevel(),true,false);
		setFlag(64);
		super.createDamageNumbers(10);
		setHitCountListener(levelListener);
		super.setSource(levelData.getJobEntry());
	}
	
	@Override
	public Object clone()
	{
		return null;
	}

	@Override
	public byte[][] getSaveBlocks()
	{
		return null;
	}
	
	/**
	 * Picks an action-set entry by property and sign: property 0 uses entry 0 when negative and 1
	 * when positive; property 2 uses entry 4; property 16 uses entry 5; property 33 uses entry 6
	 * when negative and 7 when positive. A value of zero on 0 or 33 shows nothing, and other
	 * properties are ignored.
	 */
	@Override
	public void onPropertyChanged(final int index,final int value,final int cause)
	{
		ActionSet actionSet = null;
		// Without a cause or flag 64, the number still spawns but with frame -1 and null duration
		// and sound.
		if(cause != -1 && checkFlag(64))
		{
			actionSet = DataContext.getActionSet(cause);
		}
		short frameIndex = -1;
		short[] duration = null;
		short[] sound = null;
		switch(index)
		{
		case 0:
			if(value < 0)
			{
				if(actionSet != null)
				{
					frameIndex = actionSet.getEntry(0).getFrameIndex();
					duration = actionSet.getFirstPair(0);
					sound = actionSet.getSecondPair(0);
				}
				// The short cast of attributes[8] plus attributes[20] truncates sums beyond the
				// short range.
				spawnNumber(value,frameIndex,attributes[7],(short)(attributes[8] + attributes[20]),duration,sound);
			}
			else if(value > 0)
			{
				if(actionSet != null)
				{
					frameIndex = actionSet.getEntry(1).getFrameIndex();
					duration = actionSet.getFirstPair(1);
					sound = actionSet.getSecondPair(1);
				}
				spawnNumber(value,frameIndex,attributes[7],(short)(attributes[8] + attributes[20]),duration,sound);
			}
			break;
		case 2:
			if(actionSet != null)
			{
				frameIndex = actionSet.getEntry(4).getFrameIndex();
				duration = actionSet.getFirstPair(4);
				sound = actionSet.getSecondPair(4);
			}
			spawnValue(value,frameIndex,duration,sound);
			break;
		case 16:
			if(actionSet != null)
			{
				frameIndex = actionSet.getEntry(5).getFrameIndex();
				duration = actionSet.getFirstPair(5);
				sound = actionSet.getSecondPair(5);
			}
			spawnValue(value,frameIndex,duration,sound);
			break;
		case 33:
			if(value < 0)
			{
				if(actionSet != null)
				{
					frameIndex = actionSet.getEntry(6).getFrameIndex();
					duration = actionSet.getFirstPair(6);
					sound = actionSet.getSecondPair(6);
				}
				spawnNumber(value,frameIndex,attributes[7],(short)(attributes[8] + attributes[20]),duration,sound);
			}
			else if(value > 0)
			{
				if(actionSet != null)
				{
					frameIndex = actionSet.getEntry(7).getFrameIndex();
					duration = actionSet.getFirstPair(7);
					sound = actionSet.getSecondPair(7);
				}
				spawnValue(value,frameIndex,duration,sound);
			}
			break;
		}
	}
	
	/**
	 * Only positive hit counts reach accumulate; zero and negative values are ignored.
	 */
	private HitCountListener levelListener = new HitCountListener()
	{
		@Override
		public void onHitCount(final int value)
		{
			if(value > 0)
			{
				Player.this.accumulate(value);
			}
		}
	};
	
	/**
	 * When a bonus frame exists, reset is replaced by whether the text drawer's current font
	 * differs from that frame; otherwise the caller's reset passes through.
	 */
	@Override
	protected void drawLabel(final Canvas canvas,final TextDrawer textDrawer,final int x,final int y,final int width,final int height,final boolean overflow,boolean reset)
	{
		final AnimationFrame actionEntry = getBonusEntry();
		if(actionEntry != null)
		{
			final short index = actionEntry.getFrameIndex();
			if(index != -1)
			{
				reset = !textDrawer.isFontCurrent(index);
			}
		}
		super.drawLabel(canvas,textDrawer,x,y,width,height,overflow,reset);
	}
	
	/**
	 * Shortcut overloads like this one use 100 by 100 items and the full int range as minimum and
	 * maximum.
	 */
	public void refreshGoodsUI(final ScrollingItemContainer scrollItems,final int x,final int y,final short kind)
	{
		inventory.showGoods(scrollItems,x,y,100,100,kind,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void resetGoodsUI(final ScrollingItemContainer scrollItems,final int x,final int y,final short kind)
	{
		inventory.sortAndShowGoods(scrollItems,x,y,100,100,kind,true,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void showGoodsUI(final ScrollingItemContainer scrollItems,final int x,final int y,final short kind)	//显示指定类型的物品
	{
		inventory.showGoodsRange(scrollItems,x,y,100,100,kind,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void sortGoods(final String name,final boolean reverse)
	{
		final GameContext context = GameContext.getInstance();
		// The matcher is looked up by name from GameContext's script callback factory, and the
		// inventory sorts with it.
		final GoodsMatcher matcher = context.getJsCallbackFactory().getGoodsMatcher(name);
		inventory.sortGoods(matcher,reverse);
	}
	
	/**
	 * Passes type -1 and forward true, as the other all-items overloads do.
	 */
	public void resetEquipmentUI(final ScrollingItemContainer scrollItems,final int x,final int y)
	{
		inventory.sortAndShowEquipment((byte)-1,scrollItems,x,y,100,100,true);
	}
	
	public void showEquipmentUI(final byte type,final ScrollingItemContainer scrollItems,final int x,final int y)	//显示指定类型的物品
	{
		inventory.showEquipmentByType(type,scrollItems,x,y,100,100);
	}
	
	public void sortEquipment(final String name,final boolean reverse)
	{
		final GameContext context = GameContext.getInstance();
		final UnitMatcher matcher = context.getJsCallbackFactory().getUnitMatcher(name);
		inventory.sortEquipment(matcher,reverse);
	}
	
	public final int useGoods(final BaseActor actor,final ItemData data,final int count)
	{
		final int usedCount = inventory.useGoods(actor,data,count);
		return usedCount;
	}
	
	public void refreshGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind)
	{
		inventory.showGoods(scrollItems,x,y,width,height,kind,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void resetGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind)
	{
		inventory.sortAndShowGoods(scrollItems,x,y,width,height,kind,true,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void resetGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind,final boolean forward)
	{
		inventory.sortAndShowGoods(scrollItems,x,y,width,height,kind,forward,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void showGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind)	//显示指定类型的物品
	{
		inventory.showGoodsRange(scrollItems,x,y,width,height,kind,Integer.MIN_VALUE,Integer.MAX_VALUE);
	}
	
	public void refreshGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind,final int minValue,final int maxValue)
	{
		inventory.showGoods(scrollItems,x,y,width,height,kind,minValue,maxValue);
	}
	
	public void resetGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind,final boolean forward,final int minRange,final int maxRange)	//显示指定类型的物品
	{
		inventory.sortAndShowGoods(scrollItems,x,y,width,height,kind,forward,minRange,maxRange);
	}
	
	public void showGoodsUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final short kind,final int minRange,final int maxRange)	//显示指定类型的物品
	{
		inventory.showGoodsRange(scrollItems,x,y,width,height,kind,minRange,maxRange);
	}
	
	public void showEquipmentUI(final ScrollingItemContainer scrollItems,int x,int y)
	{
		inventory.showEquipmentByType((byte)-1,scrollItems,x,y,100,100);
	}
	
	public void resetEquipmentUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height)	//显示并排序所有物品
	{
		inventory.sortAndShowEquipment((byte)-1,scrollItems,x,y,width,height,true);
	}
	
	public void showEquipmentUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height)
	{
		inventory.showEquipmentByType((byte)-1,scrollItems,x,y,width,height);
	}
	
	public void resetEquipmentUI(final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final boolean forward)	//显示并排序所有物品
	{
		inventory.sortAndShowEquipment((byte)-1,scrollItems,x,y,width,height,forward);
	}
	
	public void resetEquipmentUI(final byte type,final ScrollingItemContainer scrollItems,int x,int y)	//显示指定类型的物品
	{
		inventory.sortAndShowEquipment(type,scrollItems,x,y,100,100,true);
	}
	
	public void showEquipmentUI(final byte type,final ScrollingItemContainer scrollItems,int x,int y,int width,int height)	//显示指定类型的物品
	{
		inventory.showEquipmentByType(type,scrollItems,x,y,width,height);
	}
	
	public void resetEquipmentUI(final byte type,final ScrollingItemContainer scrollItems,int x,int y,int width,int height)	//显示指定类型的物品
	{
		inventory.sortAndShowEquipment(type,scrollItems,x,y,width,height,true);
	}
	
	public void resetEquipmentUI(final byte type,final ScrollingItemContainer scrollItems,int x,int y,int width,int height,final boolean forward)	//显示指定类型的物品
	{
		inventory.sortAndShowEquipment(type,scrollItems,x,y,width,height,forward);
	}
	
	/**
	 * Returns the current level unchanged when no experience is required or the cap is reached;
	 * otherwise it spends experience one level at a time. reset is passed to applyLevel as init,
	 * so true adds full curve values instead of differences. The result is the new level, or -1
	 * when nothing was gained.
	 */
	public int levelUp(final boolean reset)
	{
		int startLevel = -1;
		// 12: experience needed per level, 13: level, 14: experience
		if(properties[12] == 0) return properties[13];
		if(properties[13] >= getMaxLevel()) return properties[13];	//最大等级封印
		// With 100 needed per level, 250 experience and level 3 under a cap of 10, the loop leaves
		// 150 at level 4 and then 50 at level 5, returning 5; applyLevel may change properties[12]
		// between passes.
		while(properties[14] >= properties[12])
		{
			properties[14] -= properties[12];	//确保能够连续升级
			startLevel = properties[13];
			if(startLevel < getMaxLevel()) startLevel++;
			applyLevel(startLevel,reset,true);
		}
		if(startLevel != -1)
		{
			// Flag 2048 and an experience notification are raised only when at least one level was
			// gained.
			setFlag(2048);
			notifyChanged((byte)1,14);
		}
		return startLevel;
	}
	
	/**
	 * Ties move to the later slot: scores {5,3,3} give slot 1 after comparing 5 with 3, then slot
	 * 2 because 3 >= 3. {5,null} returns 1, and an empty row returns 0.
	 */
	public int findBestEquipmentSlot(final byte type)
	{
		// first empty slot, otherwise the slot whose equipment has the lowest score
		final EquipmentInstance[] instances = getPutOnEquipment(type);
		EquipmentInstance instance = null;
		int bestSlot = 0;
		for(int i=0;i<instances.length;i++)
		{
			instance = instances[i];
			if(instance == null)
			{
				bestSlot = i;
				break;
			}
			else if(i == 0)
			{
				bestSlot = 0;
			}
			else if(instances[bestSlot].getEquipment().getScore() >= instance.getEquipment().getScore())
			{
				bestSlot = i;
			}
		}
		return bestSlot;
	}
	
	/**
	 * Reads four shorts in the same left, top, right, bottom order that writeBounds writes.
	 */
	public void readBounds(final DataInputStream stream)throws IOException
	{
		boundsLeft = stream.readShort();
		boundsTop = stream.readShort();
		boundsRight = stream.readShort();
		boundsBottom = stream.readShort();
	}
	
	/**
	 * Must read rows and slots in the same order that writePutOnEquipments writes; each non-empty
	 * slot carries an equipment id followed by the instance's own data. A -1 leaves whatever the
	 * slot already holds.
	 */
	public void readPutOnEquipments(final DataInputStream stream)throws Exception
	{
		for(int i=0;i<putOnEquipments.length;i++)
		{
			for(int j=0;j<putOnEquipments[i].length;j++)
			{
				final int id = stream.readInt();
				// -1 marks an empty slot
				if(id != -1)
				{
					final Equipment2 equipment = DataContext.getEquipment(id);
					final EquipmentInstance instance = equipment.create();
					instance.readFrom(stream);
					// The template also registers the restored instance, not only this slot.
					equipment.addInstance(instance);
					putOnEquipments[i][j] = instance;
				}
			}
		}
	}
	
	public void writeBounds(final DataOutputStream stream)throws IOException
	{
		stream.writeShort(boundsLeft);
		stream.writeShort(boundsTop);
		stream.writeShort(boundsRight);
		stream.writeShort(boundsBottom);
	}
	
	/**
	 * Layout per slot: an int of -1 for empty, or the equipment id followed by the instance data.
	 */
	public void writePutOnEquipments(final DataOutputStream stream)throws Exception
	{
		for(int i=0;i<putOnEquipments.length;i++)
		{
			for(final EquipmentInstance instance : putOnEquipments[i])
			{
				if(instance == null)
				{
					stream.writeInt(-1);
				}
				else
				{
					stream.writeInt(instance.getEquipment().getId());
					instance.writeTo(stream);
				}
			}
		}
	}
	
	/**
	 * Clamps to the job's min and max first: with 1 and 99, a new value of 120 becomes 99. The
	 * level is also capped at the level cap and can only rise, through a non-init, animated
	 * applyLevel. Experience is stored and then passed through levelUp, and other properties go to
	 * the parent with the clamped value.
	 */
	@Override
	public void setAttribute(final int propertyIndex,final int newValue,final boolean needDispatch,final int cause)
	{
		int finalValue = newValue;
		final int minRange = (int)levelData.getMinValue(propertyIndex);
		final int maxRange = (int)levelData.getMaxValue(propertyIndex);
		if(newValue < minRange) finalValue = minRange;
		else if(newValue > maxRange) finalValue = maxRange;
		switch(propertyIndex)
		{
		case 13:
			if(finalValue >= getMaxLevel()) finalValue = getMaxLevel();
			if(finalValue > properties[propertyIndex])
			{
				applyLevel(finalValue,false,true);
			}
			break;
		case 14:
			properties[propertyIndex] = finalValue;
			levelUp(false);
			break;
		default:
			super.setAttribute(propertyIndex,finalValue,needDispatch,cause);
			break;
		}
	}
	
	/**
	 * Unlike setAttribute, only the level is clamped here; experience goes to the parent unclamped
	 * and then through levelUp, which may turn it into levels.
	 */
	@Override
	public void setProperty(final int index,final int value)
	{
		switch(index)
		{
		case 13:
			final int minRange = (int)levelData.getMinValue(index);
			final int maxRange = (int)levelData.getMaxValue(index);
			int currentValue = value;
			if(currentValue < minRange)
				currentValue = minRange;
			else if(currentValue > maxRange)
				currentValue = maxRange;
			if(currentValue >= getMaxLevel()) currentValue = getMaxLevel();
			if(currentValue > properties[index])
			{
				applyLevel(currentValue,false,true);
			}
			break;
		case 14:
			super.setProperty(index,value);
			levelUp(false);
			break;
		default:
			super.setProperty(index,value);
			break;
		}
	}
	
	/**
	 * Same team if the parent says so, or if the actor is a LevelledUnit whose level is -1.
	 */
	@Override
	public boolean isSameTeam(final BaseActor actor)
	{
		boolean flag = super.isSameTeam(actor);
		if(!flag)
		{
			if((actor instanceof LevelledUnit))
			{
				flag = ((LevelledUnit)actor).getLevel() == -1;
			}
		}
		else
		{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Binds the instance into a UI slot using the default 100 by 100 item size.
	 */
	public boolean addEquipment(final EquipmentInstance instance,final ScrollingItemContainer scrollItems,final int x,final int y)
	{
		final boolean flag = inventory.bindEquipmentToSlot(instance,scrollItems,x,y,100,100);
		return flag;
	}
	
	public boolean addEquipment(final EquipmentInstance instance,final ScrollingItemContainer scrollItems,final int x,final int y,final int width,final int height)
	{
		final boolean flag = inventory.bindEquipmentToSlot(instance,scrollItems,x,y,width,height);
		return flag;
	}
	
	public final int addEquipment(final EquipmentInstance instance)
	{
		final int flag = inventory.addEquipment(instance);
		return flag;
	}
	
	/**
	 * A positive count adds, a negative count drops its absolute value, and zero does nothing; the
	 * result is always true.
	 */
	public final boolean addGoods(final ItemData data,final int count)
	{
		boolean flag = true;
		if(count > 0)
		{
			inventory.addGoods(data,count);
		}
		else if(count < 0)
		{
			dropGoods(data,-count);
		}
		return flag;
	}
	
	public boolean addGoods(final ItemData data,final int count,final ScrollingItemContainer scrollItems,final int x,final int y)
	{
		final boolean flag = inventory.bindGoodsToSlot(data,count,scrollItems,x,y,100,100);
		return flag;
	}
	
	public boolean addGoods(final ItemData data,final int count,final ScrollingItemContainer scrollItems,final int x,final int y,final int width,final int height)
	{
		final boolean flag = inventory.bindGoodsToSlot(data,count,scrollItems,x,y,width,height);
		return flag;
	}
	
	public boolean putOffEquipment(final EquipmentInstance instance,final ScrollingItemContainer scrollItems,final int x,final int y)
	{
		final boolean flag = inventory.unequipToSlot(this,instance,scrollItems,x,y,100,100);
		return flag;
	}
	
	public boolean putOffEquipment(final EquipmentInstance instance,final ScrollingItemContainer scrollItems,final int x,final int y,final int itemWidth,final int itemHeight)
	{
		final boolean flag = inventory.unequipToSlot(this,instance,scrollItems,x,y,itemWidth,itemHeight);
		return flag;
	}
	
	/**
	 * The manager picks the slot itself; the returned index comes from it.
	 */
	public int putOnEquipment(final EquipmentInstance instance,final ItemSlot itemSlot,final ScrollingItemContainer scrollItems,final int x,final int y)
	{
		final int index = inventory.equipItemAuto(this,instance,itemSlot,scrollItems,x,y,100,100);
		return index;
	}
	
	public int putOnEquipment(final EquipmentInstance instance,final ItemSlot itemSlot,final ScrollingItemContainer scrollItems,final int x,final int y,final int itemWidth,final int itemHeight)
	{
		final int index = inventory.equipItemAuto(this,instance,itemSlot,scrollItems,x,y,itemWidth,itemHeight);
		return index;
	}
	
	/**
	 * Equips into the given slot index of the matching row.
	 */
	public final int putOnEquipment(final EquipmentInstance instance,final int index)
	{
		final int type = inventory.equipItemAt(this,instance,index);
		return type;
	}
	
	public int putOnEquipment(final EquipmentInstance instance,final int index,final ItemSlot itemSlot,final ScrollingItemContainer scrollItems,final int x,final int y)
	{
		final int type = inventory.equipItemInSlot(this,instance,index,itemSlot,scrollItems,x,y,100,100);
		return type;
	}
	
	public int putOnEquipment(final EquipmentInstance instance,final int index,final ItemSlot itemSlot,final ScrollingItemContainer scrollItems,final int x,final int y,final int itemWidth,final int itemHeight)
	{
		final int type = inventory.equipItemInSlot(this,instance,index,itemSlot,scrollItems,x,y,itemWidth,itemHeight);
		return type;
	}
	
	public void dropEquipment(final EquipmentInstance instance,final ItemSlot itemSlot)
	{
		inventory.removeEquipmentFromSlot(instance,true,itemSlot);
	}
	
	public void dropGoods(final ItemData data,final int count,final ItemSlot itemSlot,final short kind)
	{
		inventory.refreshGoodsSlot(data,count,itemSlot,kind);
	}
	
	public boolean useGoods(final BaseActor actor,final ItemData data,final int count,final ItemSlot itemSlot,final short kind)
	{
		final boolean success = inventory.useGoodsOnSlot(actor,data,count,itemSlot,kind);
		return success;
	}
	
	/**
	 * Every change notification, including those from applyLevel and levelUp, is routed to
	 * GameContext with this player as the source.
	 */
	@Override
	public void notifyChanged(final byte type,final int index)
	{
		GameContext.getInstance().notifyUpdateUI(this,type,index);
	}
}
