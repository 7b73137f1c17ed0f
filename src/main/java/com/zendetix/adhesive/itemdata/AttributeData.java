/*
 * Holds one attribute read from a binary stream: read takes a name text id, a type byte and a
 * description text id, in that order, and returns the same object. Name and description are looked
 * up in the engine's text table and passed through TextFormatter on each call, and the value
 * changes only through setValue.
 */
package com.zendetix.adhesive.itemdata;

import com.zendetix.adhesive.view.Engine;
import com.zendetix.adhesive.text.TextFormatter;

import java.io.DataInputStream;

public final class AttributeData implements Deserializable
{
	private int nameId;								//属性名称ID
	private byte type;								//属性类型
	private int descriptionId;						//属性描述ID
	private short value;							//属性值
	
	protected AttributeData(){}
	
	@Override
	public final Deserializable read(DataInputStream dis) throws Exception
	{
		nameId = dis.readInt();
		type=dis.readByte();
		descriptionId=dis.readInt();
		return this;
	}
	
	public final String getName()
	{
		return TextFormatter.format(Engine.getInstance().getText(nameId));
	}
	
	public final byte getType()
	{
		return type;
	}
	
	public final String getDescription()
	{
		return TextFormatter.format(Engine.getInstance().getText(descriptionId));
	}
	
	public final short getValue()
	{
		return value;
	}
	
	public final void setValue(short value)
	{
		this.value = value;
	}
	
	@Override
	public final void dispose() { }
}
