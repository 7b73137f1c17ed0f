/*
 * Holds a message text id and a list of integer values read from a stream, where a signed byte
 * gives the count, so at most 127 values; mode is not part of the stream and is set only by
 * setMode.
 */
package com.zendetix.adhesive.itemdata;

import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public final class MessageData implements Deserializable
{
	private int messageId;
	private int[] values;
	private byte mode;

	protected MessageData() { }
	
	@Override
	public final Deserializable read(DataInputStream dis) throws Exception
	{
		messageId=dis.readInt();
		byte count=dis.readByte();
		values=new int[count];
		for(int i=0;i<count;i++)values[i]=dis.readInt();
		return this;
	}
	
	public final String getMessage()
	{
		return Engine.getInstance().getText(messageId);
	}
	
	public final int[] getValues()
	{
		return values;
	}
	
	public final byte getMode()
	{
		return mode;
	}
	
	public final void setMode(int value)
	{
		mode=(byte)value;
	}
	
	@Override
	public final void dispose()
	{
		values = null;
	}
}
