/*
 * Tests either the tiles in a box around the actor or the kind of its current frame against a
 * scripted comparison and target. For layers 0 and 1, the actor's pixel position becomes a tile
 * offset, and the min and max deltas shift it into a box. Every tile in that box must pass
 * MathUtil.compareInt. Layer 2 compares the frame kind instead.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.sprite.TileMap;
import app.view.BaseActor;

public class RegionTileCondition extends Condition {

    private short minDx;
    private short minDy;
    private short maxDx;
    private short maxDy;
    private byte  layer;
    private byte  comparison;
    private short target;

    @Override
    protected boolean evaluate(BaseActor actor) {
        final TileMap map = actor.getMap();
        switch (layer) {
            case 0:
            case 1: {
                final int offsetX = actor.getX() / map.getTileWidth();
                final int offsetY = actor.getY() / map.getTileHeight();
                // Example: an actor at (40, 70) on 16-pixel tiles gives offset (2, 4), and x
                // deltas of -1 and 1 scan columns 1 to 3.
                int currentX = minDx + offsetX;
                int currentY = minDy + offsetY;
                final int targetX = maxDx + offsetX;
                final int targetY = maxDy + offsetY;
                // Layer 0 reads map index 2 and layer 1 reads map index 4.
                byte index = (byte) (layer == 0 ? 2 : 4);
                // Sorting the ends lets the script give the deltas in either order.
                int lowX = Math.min(currentX, targetX);
                int highX = Math.max(currentX, targetX);
                int lowY = Math.min(currentY, targetY);
                int highY = Math.max(currentY, targetY);
                for (int x = lowX; x <= highX; x++) {
                    for (int y = lowY; y <= highY; y++) {
                        final short current = map.getTileValueByIndex(index, x, y);
                        // One failing tile fails the whole box, and the box always holds at least
                        // one tile.
                        if (!MathUtil.compareInt(current, comparison, target)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            case 2: {
                final short current = (short) actor.getCurrentFrame(false).getKind();
                return MathUtil.compareInt(current, comparison, target);
            }
            // Layer values other than 0, 1 and 2 fail.
            default: {
                return false;
            }
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        minDx = in.readShort();
        minDy = in.readShort();
        maxDx = in.readShort();
        maxDy = in.readShort();
        layer = in.readByte();
        comparison = in.readByte();
        target = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
