/*
 * Holds a party's item entries, money and three reserve ints. readFrom fills them from a short
 * entry count, then lets each ItemEntry read itself in turn, then reads the money int and three
 * more ints.
 */
package game.data;

import util.Releasable;
import app.io.StreamReadable;
import java.io.DataInputStream;

public class PartyStock implements StreamReadable, Releasable { 

	private ItemEntry[] parts;
	private int money;
	private int[] reserveValues;
	
	public PartyStock()
	{
		this.reserveValues = new int[3];
	}

	@Override
	public void dispose() {
		// dispose walks parts, so it expects readFrom to have run first.
		for (int i = 0; i < this.parts.length; i++)
			this.parts[i] = null;
		this.parts = null;
		this.reserveValues = null;
	}

	public int getMoney() {
		return this.money;
	}

	public ItemEntry[] getPartsElements() {
		return this.parts;
	}

	public int[] getReserveValues() {
		return this.reserveValues;
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		short count = in.readShort();
		this.parts = new ItemEntry[count];
		for (int i = 0; i < count; i++) {
			this.parts[i] = new ItemEntry();
			this.parts[i].readFrom(in);
		}	
		this.money = in.readInt();
		for (int i = 0; i < this.reserveValues.length; i++)
			 this.reserveValues[i] = in.readInt();
	}
}
