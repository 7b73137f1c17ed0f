package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.sprite.TileMap;
import app.view.BaseActor;

/**
 * Checks every tile in a box offset from the actor's tile, or in mode 2 the player's value.
 */
public class TileRangeCondition extends Condition {

    private short minX;
    private short maxX;
    private short minY;
    private short maxY;
    private byte mode;
    private byte value;
    private byte mask;

    @Override
    protected boolean evaluate(BaseActor actor) {
        boolean res = false;
        switch (mode) {
            case 0:
            case 1:
                TileMap map = actor.getMap();
                // Pixel position converted to tile coordinates by integer division, e.g. x 70 with
                // tile width 16 gives tile 4.
                int startX = actor.getX() / map.getTileWidth();
                int startY = actor.getY() / map.getTileHeight();

                int aX = minX + startX;
                int aY = minY + startY;
                int bX = maxX + startX;
                int bY = maxY + startY;

                // Mode 0 reads tile layer 2 and mode 1 layer 4.
                byte layer = (byte) (mode == 1 ? 4 : 2);

                // Bounds are reordered so a box given with min above max is still scanned, both
                // ends included.
                res = true;
                // All tiles must match; the first mismatch fails the whole condition.
                for (int i = Math.min(aX, bX); i <= Math.max(aX, bX); i++) {
                    for (int j = Math.min(aY, bY); j <= Math.max(aY, bY); j++) {
                        if (!matches(map.getTileValueByIndex(layer, i, j))) {
                            return false;
                        }
                    }
                }
                break;
            case 2:
                // Uses the player's value, not the actor being evaluated.
                res = matches(TileMap.getAccumulatedX());
                break;
            // Unknown modes always evaluate to false.
            default:
        }
        return res;
    }

    /**
     * The bits of v under mask equal value.
     */
    private boolean matches(int v) {
        return (v & mask) == value;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Field order must match the stream: key, minX, minY, maxX, maxY, mode, value, mask.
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
    public String toString() {
        return super.toString();
    }
}
