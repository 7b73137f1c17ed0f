/*
 * Decides whether an entity's surroundings match a tile pattern read from a binary stream.
 * readFrom must run first, because it fills the offsets, mode, expected bits and mask that
 * matchesRegion relies on. Mode 2 tests only the region's own tile flags. Modes 0 and 1 scan a
 * rectangle of tiles around the region on layer 2 or 4 and need every tile to match.
 */
package com.zendetix.adhesive.game.condition.tile;

import com.zendetix.adhesive.game.condition.Condition;
import com.zendetix.adhesive.game.map.TileGrid;
import com.zendetix.adhesive.game.world.entity.Entity;
import com.zendetix.common.bits.BitFlags;

import java.io.DataInputStream;

public class TileAreaCondition extends Condition {

	/**
	 * Offsets in tiles from the region's tile; the loops take the min and max, so swapped bounds
	 * still form the same inclusive rectangle.
	 */
	private short minOffsetX;
	private short minOffsetY;
	private short maxOffsetX;
	private short maxOffsetY;
	private byte mode;
	private byte expected;
	private byte mask;

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		// Fields are read in this fixed order, so the stream must list id, four shorts, then three
		// bytes.
		this.id = stream.readShort();
		this.minOffsetX = stream.readShort();
		this.minOffsetY = stream.readShort();
		this.maxOffsetX = stream.readShort();
		this.maxOffsetY = stream.readShort();
		this.mode = stream.readByte();
		this.expected = stream.readByte();
		this.mask = stream.readByte();
	}

	@Override
	protected boolean matchesRegion(Entity region) {
		TileGrid g = region.getTileGrid();
		switch (this.mode) {
		case 2:
			return BitFlags.matches(region.getTile().getFlags(), this.expected, this.mask);
		case 0:
		case 1:
			// Converts pixels to tile coordinates, e.g. x=100 with tile width 32 gives column 3;
			// offsets -1 and 1 then scan columns 2 to 4.
			final int x = region.getX() / g.getTileWidth();
			final int y = region.getY() / g.getTileHeight();

			final int x0 = this.minOffsetX + x;
			final int y0 = this.minOffsetY + y;

			final int x1 = this.maxOffsetX + x;
			final int y1 = this.maxOffsetY + y;

			// mode 0 checks layer 2, mode 1 checks layer 4
			final int mode = this.mode == 0 ? 2 : 4;

			for (int i = Math.min(x0, x1), e = Math.max(x0, x1); i <= e; i++) {
				for (int j = Math.min(y0, y1), f = Math.max(y0, y1); j <= f; j++) {
					if (!BitFlags.matches(g.getLayerFlags((byte) mode, i, j),
							this.expected, this.mask)) {
						// Stops at the first mismatching tile; the inclusive bounds always check
						// at least one tile.
						return false;
					}
				}
			}
			return true;
		default:
			// Any other mode value never matches.
			return false;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
