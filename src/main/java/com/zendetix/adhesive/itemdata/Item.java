/*
 * Base for item entities loaded from a binary stream, adding ids, price, order and recipe data to
 * what GameEntity reads. read fills the composition and decomposition part lists and keeps packed
 * references to other items, which getCanComposeItems turns into Item objects on first use through
 * the engine's game data. Text getters resolve their ids through the engine's text table on every
 * call.
 */
package com.zendetix.adhesive.itemdata;

import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public abstract class Item extends GameEntity
{
	protected GameData gameData;
	private int nameId;
	private int briefDescriptionId;
	private int detailedDescriptionId;
	private int price;
	private int orderId;
	private int[] composeRefs;
	private Item[] composableItems;
	private ItemPart[] compositionParts;
	private ItemPart[] decompositionParts;
	private short itemId;
	
	public Item(GameData gameData)
	{
		super(gameData);
		this.gameData=gameData;
	}
	
	@Override
	public Deserializable read(DataInputStream dis) throws Exception
	{
		// The superclass fields come first in the stream, ahead of this class's fields.
		super.read(dis);
		itemId=dis.readShort();
		nameId=dis.readInt();
		orderId=dis.readInt();
		briefDescriptionId=dis.readInt();
		detailedDescriptionId=dis.readInt();
		price=dis.readInt();
		short count=dis.readShort();
		compositionParts=new ItemPart[count];
		for(int i=0;i<count;i++)
		{
			compositionParts[i]=new ItemPart();
			compositionParts[i].readFrom(dis);
		}
		count=dis.readShort();
		decompositionParts=new ItemPart[count];
		for(int i=0;i<count;i++)
		{
			decompositionParts[i]=new ItemPart();
			decompositionParts[i].readFrom(dis);
		}
		count=dis.readShort();
		// With no references composeRefs stays null, and getCanComposeItems then returns null.
		if(count>0)
		{
			composeRefs=new int[count];
			for(int i=0;i<count;i++)composeRefs[i]=dis.readInt();
		}
		return this;
	}
	
	public Item[] getCanComposeItems()
	{
		if(composableItems==null&&composeRefs!=null)
		{
			GameData gameData=Engine.getInstance().getGameDataAddin();
			composableItems=new Item[composeRefs.length];
			for(int i=0;i<composableItems.length;i++)
			{
				// Each reference packs a category in the high 16 bits and an index in the low 16:
				// 0x00010005 gives category 1 and index 5, resolved with getGoods(5); categories
				// other than 0 and 1 leave a null entry.
				short target=(short)((composeRefs[i]&0xFFFF0000)>>16);
				short index=(short)(composeRefs[i]&0xFFFF);
				switch(target)
				{
				case 0:
					composableItems[i]=gameData.getEquipment(index);
					break;
				case 1:
					composableItems[i]=gameData.getGoods(index);
					break;
				}
			}
			// Dropping the references makes the lookup run once; later calls return the cached
			// array.
			composeRefs=null;
		}
		return composableItems;
	}
	
	public String getName()
	{
		return Engine.getInstance().getText(nameId);
	}
	
	public int getPrice()
	{
		return price;
	}
	
	public String getBriefDescription()
	{
		return Engine.getInstance().getText(briefDescriptionId);
	}
	
	public String getDetailedDescription()
	{
		return Engine.getInstance().getText(detailedDescriptionId);
	}
	
	public short getId()
	{
		return itemId;
	}
	
	public int getOrderId()
	{
		return orderId;
	}
	
	public ItemPart[] getCompositionParts()
	{
		return compositionParts;
	}
	
	public ItemPart[] getDecompositionParts()
	{
		return decompositionParts;
	}
	
	public abstract byte getItemType();
	
	@Override
	public void dispose()
	{
		super.dispose();
		composableItems = null;
		composeRefs = null;
		// Expects read to have filled both part arrays, since they are walked without a null
		// check.
		for (int i = 0; i < compositionParts.length; i++)
		{
			compositionParts[i].release();
			compositionParts[i] = null;
		}
		for (int i = 0; i < decompositionParts.length; i++)
		{
			decompositionParts[i].release();
			decompositionParts[i] = null;
		}
		compositionParts = null;
		decompositionParts = null;
	}

}
