/*
 * Checks the tiles under one of the actor's rectangles against a list of tile ids read from the
 * script. The layer byte picks the rectangle, and evaluate converts its pixel edges to tile
 * columns and rows, then scans every tile of map index 2. With blocks set it passes as soon as any
 * tile matches an id; with blocks clear it passes only when no tile matches.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import d9.HeaderBase;
import app.sprite.TileMap;
import app.view.BaseActor;

public class AreaTileCondition extends Condition {

    /**
     * Selects the rectangle: 0 on-screen, 1 bounds, 2 clip, 3 attackRect, 4 defRect, 5
     * collideRect. Any other value leaves rect null, and evaluate then returns false.
     */
    private byte    layer;
    private boolean blocks;
    private byte[]  tileIds;

    @Override
    protected boolean evaluate(BaseActor actor) {
        HeaderBase rect;
        switch (layer) {
            case 0: {
                rect = actor.rectOnScreen();
                break;
            }
            case 1: {
                rect = actor.getBounds();
                break;
            }
            case 2: {
                rect = actor.clipRect();
                break;
            }
            case 3: {
                rect = actor.attackRect();
                break;
            }
            case 4: {
                rect = actor.defRect();
                break;
            }
            case 5: {
                rect = actor.collideRect();
                break;
            }
            default: {
                rect = null;
                break;
            }
        }
        if (rect != null) {
            final TileMap map = actor.getMap();
            int left = rect.x / map.getTileWidth();
            // Subtracting 1 makes the right and bottom edges exclusive: a rectangle at x 0 with
            // right edge 32 on 16-pixel tiles covers columns 0 and 1, not 2.
            int right = (rect.getRight() - 1) / map.getTileWidth();
            int top = rect.y / map.getTileHeight();
            int bottom = (rect.getBottom() - 1) / map.getTileHeight();
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    // The short tile value is compared with byte ids after widening, so each id
                    // counts as signed, from -128 to 127.
                    short value = map.getTileValueByIndex((byte) 2, x, y);
                    for (int i = 0; i < tileIds.length; i++) {
                        if (blocks) {
                            if (value == tileIds[i]) {
                                return true;
                            }
                        } else {
                            if (value == tileIds[i]) {
                                return false;
                            }
                        }
                    }
                }
            }
            // Reached only when no tile matched, which passes in the no-match mode and fails in
            // the any-match mode.
            return !blocks;
        }
        return false;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        layer = in.readByte();
        blocks = in.readBoolean();
        // The id count comes first as a short, followed by that many single-byte ids.
        short length = in.readShort();
        tileIds = new byte[length];
        for (int i = 0; i < length; i++) {
            tileIds[i] = in.readByte();
        }
    }

}
