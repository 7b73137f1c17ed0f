/*
 * Tests map tiles near an actor against a masked byte pattern, using parameters that readFrom
 * loads from a stream. readFrom must run before evaluate, since evaluate reads the offsets, mode,
 * value and mask it fills. Modes 0 and 1 scan a rectangle of tiles placed relative to the actor's
 * tile cell. Mode 2 tests a static TileMap value instead, and any other mode yields false.
 */
package app.condition;

import java.io.DataInputStream;

import script.Condition;
import app.sprite.TileMap;
import app.view.BaseActor;

public class TileRangeCondition extends Condition {

    private short minX;
    private short maxX;
    private short minY;
    private short maxY;
    private byte mode;
    private byte value;
    private byte mask;

    @Override
    public final void readFrom(DataInputStream in) throws Exception {
        // The stream order is key, minX, minY, maxX, maxY, mode, value, mask, so the Y minimum
        // comes before the X maximum.
        targetKey = in.readShort();
        minX = in.readShort();
        minY = in.readShort();
        maxX = in.readShort();
        maxY = in.readShort();
        mode = in.readByte();
        value = in.readByte();
        mask = in.readByte();
    }

    @Override
    protected final boolean evaluate(BaseActor entityContext) {
        boolean res = false;


        TileMap map = entityContext.getMap();
        switch (mode) {
            case 0:
            case 1:
                // Integer division turns the pixel position into a tile cell; for example, x 70
                // with tile width 16 gives column 4.
                int startX = entityContext.getX() / map.getTileWidth();
                int startY = entityContext.getY() / map.getTileHeight();

                // Offsets are relative to that cell: minX -1 and maxX 1 at column 4 cover columns
                // 3 to 5.
                int aX = minX + startX;
                int aY = minY + startY;
                int bX = maxX + startX;
                int bY = maxY + startY;

                // Mode 0 queries tile type 2 and mode 1 queries type 4, passed as the first
                // argument of getTileValueByIndex.
                byte physicalType = 2;
                if (mode == 1) {
                    physicalType = 4;
                }

                // Ordering each pair lets the stream give the bounds either way round, and both
                // inclusive loops still run at least once per axis.
                int lowX = Math.min(aX, bX);
                int highX = Math.max(aX, bX);
                int lowY = Math.min(aY, bY);
                int highY = Math.max(aY, bY);

                // Every tile in the rectangle must match, and the first mismatch returns false at
                // once; with mask 0x0F and value 3, tile 0x23 matches because 0x23 & 0x0F is 3.
                res = true;
                for (int i = lowX; i <= highX; i++) {
                    for (int j = lowY; j <= highY; j++) {
                        int tile = map.getTileValueByIndex(physicalType, i, j);
                        if ((tile & mask) != value) {
                            return false;
                        }
                    }
                }
                break;
            case 2:
                // Mode 2 ignores the actor's position and all four range fields.
                int ty = TileMap.getAccumulatedX();

                res = (ty & mask) == value;
                break;
            // Unknown modes leave res false.
            default:
        }

        return res;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
