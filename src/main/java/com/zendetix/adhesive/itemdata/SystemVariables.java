/*
 * Holds one system variable, either a single int (type 2 or below) or an int array (type 3 and
 * above), with each accessor throwing when used on the wrong shape. read takes only the type and,
 * for arrays, the length; the contents come from load, which mirrors save's format of an int, or a
 * short length followed by ints. Static counters tally how many variables of each kind have been
 * read across all instances.
 */
package com.zendetix.adhesive.itemdata;

import com.zendetix.storage.io.Loadable;
import com.zendetix.storage.io.Savable;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SystemVariables implements Savable, Loadable, Deserializable
{
	
	private static int typeOneCount = 0;
	private static int typeZeroCount = 0;
	private int value;
	private int[] values;
	
	private byte type;//大于2时为数组类型
	
	public static int getTypeOneCount()
	{
		return typeOneCount;
	}
	
	public static int getTypeZeroCount()
	{
		return typeZeroCount;
	}
	
	protected SystemVariables() { }
	
	@Override
	public final Deserializable read(DataInputStream dis) throws Exception
	{
		type=dis.readByte();
		switch (type)
        {
            case 0:
                // Types 0 and 3 count toward the zero tally, 1 and 4 toward the one tally; any
                // other type, including 2, counts toward neither, and nothing here decreases the
                // tallies.
                typeZeroCount += 1;
                break;
            case 1:
                typeOneCount += 1;
                break;
            case 3:
                typeZeroCount += 1;
                break;
            case 4:
                typeOneCount += 1;
                break;
        }
	    if(type>=3)
	    {
	        int count=dis.readShort();
	        values=new int[count];
	    }
	    return this;
	}
	
	public final byte getType()
	{
		return type;
	}
	
	public final void reset()
	{
		if(type<=2)
		{
			value=0;
		}
		else
		{
			for(int i=0;i<values.length;i++)
			{
				values[i]=0;
			}
		}
	}
	
	public final int getValue()
	{
		if(type>2)throw new RuntimeException("getValue()不能获取数组数据");
		return value;
	}
	
	public final int getValue(int index)
	{
		if(type<3)throw new RuntimeException("getValue(id)不能获取单个系统变量数据");
		return values[index];
	}
	
	public final int[] getValues()
	{
		if(type<3)throw new RuntimeException("getValues()不能获取单个系统变量数据");
		return values;
	}
	
	public final void setValue(int value)
	{
		if(type>2)throw new RuntimeException("setValue(value)不能设置数组数据");
		this.value=value;
	}
	
	public final void setValue(int index, int value)
	{
		if(type<3)throw new RuntimeException("setValue(id,value)不能设置单个系统变量数据");
		values[index]=value;
	}
	
	public final void addValue(int value)
	{
		if (type > 2) throw new RuntimeException("addValue(value)不能设置数组数据");
		this.value+=value;
	}

	public final void addValue(int index,int value)
    {
		if (this.type < 3) throw new RuntimeException("addValue(id,value)不能设置单个系统变量数据");
        this.values[index] += value;
    }
	
	@Override
	public final void save(DataOutputStream dos) throws Exception
	{
		if(type<=2)dos.writeInt(value);
		else
		{
			dos.writeShort(values.length);
			for(int i:values)dos.writeInt(i);
		}
	}
	
	@Override
	public final void load(DataInputStream dis) throws Exception
    {
        if(type<=2)value=dis.readInt();
        else
        {
            // A saved length that differs from the array is tolerated: with an array of 3 and 5
            // saved values the first 3 are stored and 2 are read and dropped, while fewer saved
            // values leave the remaining entries unchanged.
            int count=dis.readShort();
            for(int i=0;i<count;i++)
                if(i<values.length)values[i]=dis.readInt();
                else dis.readInt();
        }
    }
	
	@Override
	public final void dispose() { values = null; }
}
