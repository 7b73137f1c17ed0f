/*
 * Holds skill data read from a stream: kind, byte-counted target ids, a flag, duration,
 * description text id, an action reference, and byte-counted effect and extra id lists, after
 * which the superclass reads its own part. getAction resolves the reference against the game
 * data's action list.
 */
package com.zendetix.adhesive.itemdata;

import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public final class SkillData extends DataEntry
{
	private byte kind;					//技能种类
	private short[] targetIds;					//目标ID
	private byte flag;							//技能级别
	private int duration;						//持续时间
	private int descriptionId;					//描述ID
	private short delay;						//动作索引，-1表示没有动作
	private short[] effectIds;					//效果ID
	private short[] extraIds;					//关联ID
	
	private GameData gameData;					//游戏数据
	
	protected SkillData(GameData game)
	{
		super(false);
		this.gameData = game;
	}
	
	@Override
	public final Deserializable read(DataInputStream dis) throws Exception
	{
		kind=dis.readByte();
		byte count=dis.readByte();
		targetIds=new short[count];
		for(int i=0;i<count;i++)targetIds[i]=dis.readShort();
		flag=dis.readByte();
		duration=dis.readInt();
		descriptionId=dis.readInt();
		delay=dis.readShort();
		// The stored reference is one-based with 0 meaning none: a stored 0 becomes -1 and
		// getAction returns null, while a stored 3 selects getActions()[2].
		delay--;
		count=dis.readByte();
		effectIds=new short[count];
		for(int i=0;i<count;i++)effectIds[i]=dis.readShort();
		count=dis.readByte();
		extraIds=new short[count];
		for(int i=0;i<count;i++)extraIds[i]=dis.readShort();
		super.read(dis);
		return this;
	}
	
	public final byte getKind()
	{
		return kind;
	}
	
	public final String getDescription()
	{
		return Engine.getInstance().getText(descriptionId);
	}
	
	public final SkillAction getAction()
	{
		return delay==-1?null:(SkillAction)gameData.getActions()[delay];
	}
	
	@Override
	public final void dispose()
	{
		super.dispose();
		targetIds = null;
		effectIds = null;
		extraIds = null;
	}
	
}
