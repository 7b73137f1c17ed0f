/*
 * Fills a rectangle of map cells with fillValue, placed relative to the tile cell under the second
 * actor given to apply; the map itself comes from the first actor. The four corner offsets are
 * either the loaded shorts themselves or, when flagSet is true, that actor's customData at those
 * four indices. The corners are sorted afterwards, so reversed bounds still fill the same area.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import app.sprite.TileMap;
import app.view.BaseActor;
import java.io.DataInputStream;

public class TileRegionAction extends TargetAction implements StreamReadable {

    private boolean flagSet;
    private short leftX;
    private short topY;
    private short rightX;
    private short bottomY;
    private short fillValue;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        TileMap map = baseActor.getMap();
        // Integer division gives the actor's tile cell; for example, x 70 with tile width 32 gives
        // column 2.
        int tileWidth = baseActor2.getX() / map.getTileWidth();
        int tileWidth1 = baseActor2.getY() / map.getTileHeight();
        int leftXValue = this.leftX + tileWidth;
        int topYValue = this.topY + tileWidth1;
        int rightXValue = this.rightX + tileWidth;
        int bottomYValue = this.bottomY + tileWidth1;
        if (this.flagSet) {
            leftXValue = (baseActor2.customData)[this.leftX] + tileWidth;
            topYValue = (baseActor2.customData)[this.topY] + tileWidth1;
            rightXValue = (baseActor2.customData)[this.rightX] + tileWidth;
            bottomYValue = (baseActor2.customData)[this.bottomY] + tileWidth1;
        }
        // For example, offsets left 1 and right -1 around column 2 become 3 and 1, and sorting
        // fills columns 1..3 inclusive.
        int leftPos = Math.min(leftXValue, rightXValue);
        int rightPos = Math.max(leftXValue, rightXValue);
        int topPos = Math.min(topYValue, bottomYValue);
        int bottomPos = Math.max(topYValue, bottomYValue);
        while (leftPos <= rightPos) {
            for (int tileY = topPos; tileY <= bottomPos; ) {
                // Cells are written through setTileValueByIndex with code 2, column by column,
                // covering every row in the range for each column.
                map.setTileValueByIndex((byte)2, leftPos, tileY, this.fillValue);
                tileY += 1;
            }
            leftPos += 1;
        }
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        this.targetKey = input.readShort();
        this.flagSet = input.readBoolean();
        this.leftX = input.readShort();
        this.topY = input.readShort();
        this.rightX = input.readShort();
        this.bottomY = input.readShort();
        // The stream layout is short key, boolean, four corner shorts, then the fill short.
        this.fillValue = input.readShort();
    }

}
