/*
 * Places the target at the map's static screen offset plus an x and y offset read from the stream.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import java.io.DataInputStream;
import app.sprite.TileMap;
import app.view.BaseActor;

public class ScreenOffsetEffect extends TargetAction implements StreamReadable {

    private short offsetX;
    private short offsetY;

    @Override
    protected void apply(BaseActor actor, BaseActor target) {
        TileMap map = target.getMap();
        // Runs before setPosition, so it sees attributes 7 and 8 as they were before the move.
        map.clearTileAux(target.attributes[7], target.attributes[8]);
        // Each sum is narrowed to short, so totals past 32767 wrap around.
        target.setPosition((short) (TileMap.getOffsetX() + offsetX), (short) (TileMap.getOffsetY() + offsetY));
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        offsetX = in.readShort();
        offsetY = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
