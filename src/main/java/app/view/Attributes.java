/*
 * Read-only item statistics: price, weight, durability, attack, defense, score, kind, level and
 * slot requirements, rarity, plus an effect lookup.
 */
package app.view;

import d9.HeaderBase;

public interface Attributes
{
	
	public short getPrice();
	
	public short getWeight();
	
	public short getDurability();
	
	public short getAttack();
	
	public short getDefense();
	
	public int getScore();
	
	public byte getKind();
	
	public short getLevelRequired();
	
	public short getSlot();
	
	public HeaderBase getEffect(final int type,final int value,final short difficulty);
	
	public byte getRarity();
}
