package app.action;

import script.TargetAction;
import app.events.MathUtil;
import app.io.StreamReadable;
import app.sprite.TileMap;
import app.view.BaseActor;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Action that places actor custom data at random tile positions.
 */
public class PlaceRandomAction extends TargetAction implements StreamReadable {

    private short xIndex;
    private List<Integer> candidates;
    private byte areaMode;
    /** Placement mode: 0 = in view, 1 = anywhere. */
    private byte mode;
    private List<Integer> cells;
    private short yIndex;

    /**
     * Places actor custom data from a random cell list.
     */
    private void placeRandomFromCells(TileMap map, BaseActor target,
            List<Integer> options) {
        // randomBelow receives the list size, so an empty list is a case to handle.
        if (options.isEmpty()) {
            return;
        }
        int choice = options.get(MathUtil.randomBelow(options.size()))
                .intValue();
        // The cell index is split into row and col using getTileCols as shown.
        int row = choice / map.getTileCols();
        int col = choice - map.getTileCols() * row;
        // The position is the cell origin plus half a tile, so placement lands at the tile centre.
        target.customData[xIndex] = col * map.getTileWidth()
                + (map.getTileWidth() >> 1);
        target.customData[yIndex] = row * map.getTileHeight()
                + (map.getTileHeight() >> 1);
    }

    /**
     * Places custom data at a random tile visible on screen.
     */
    private void placeRandomInView(TileMap map, BaseActor target) {
        if (candidates == null) {
            candidates = new ArrayList<Integer>();
        }
        // The candidate list is reused between calls and cleared each time.
        candidates.clear();
        for (int cell : cells) {
            int row = cell / map.getTileCols();
            int col = cell - map.getTileCols() * row;
            int x = col * map.getTileWidth();
            int y = row * map.getTileHeight();
            // Cells whose origin falls outside the visible map area are excluded.
            if (x < TileMap.getOffsetX() || x > TileMap.getRightEdge()
                    || y < TileMap.getOffsetY() || y > TileMap.getBottomEdge()) {
                continue;
            }
            candidates.add(Integer.valueOf(cell));
        }
        placeRandomFromCells(map, target, candidates);
    }

    /**
     * Places custom data at any random tile of the requested type.
     */
    private void placeRandomAnywhere(TileMap map, BaseActor target) {
        placeRandomFromCells(map, target, cells);
    }

    @Override
    public void refresh(BaseActor caller) {
        super.refresh(caller);
        // The cell list is fetched once, at refresh, from the caller's map. Later map changes are not
        // seen until refresh runs again.
        cells = caller.getMap().findTileIndices(areaMode);
    }

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        TileMap map = target.getMap();
        // Modes other than 0 and 1 place nothing.
        switch (mode) {
        case 0:
            placeRandomInView(map, target);
            break;
        case 1:
            placeRandomAnywhere(map, target);
            break;
        default:
            break;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Both lists are released, and init must run again before reuse.
        if (candidates != null) {
            candidates.clear();
            candidates = null;
        }
        cells = null;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        xIndex = in.readShort();
        yIndex = in.readShort();
        areaMode = in.readByte();
        mode = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
