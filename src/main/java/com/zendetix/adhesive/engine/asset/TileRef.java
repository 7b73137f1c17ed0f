/*
 * Draws one frame of one tile from the tile set taken from the TileMap given at construction. The
 * tile and frame are chosen by two indices that readFrom must set first. render checks both
 * indices and hands a valid pair to renderFrame, which prepares the frame, draws it and returns
 * it.
 */
package com.zendetix.adhesive.engine.asset;

import com.zendetix.adhesive.engine.graphics.Tile;
import com.zendetix.adhesive.engine.graphics.TileFrame;
import com.zendetix.adhesive.engine.graphics.TileSet;
import com.zendetix.core.base.Renderable;
import com.zendetix.core.base.TileDrawer;
import com.zendetix.glue.gfx.Image;

import java.io.DataInputStream;

public class TileRef implements Renderable, ReadableAsset {
    private short tileIndex;
    private short frameIndex;
    private TileSet tileSet;

    public TileRef(TileMap tileGrid) {
        this.tileSet = tileGrid.getTileSet();
    }

    @Override
    public TileSet getTileSet() {
        return this.tileSet;
    }

    public short getTileIndex() {
        return this.tileIndex;
    }

    @Override
    public ReadableAsset readFrom(DataInputStream input) throws Exception {
        this.tileIndex = input.readShort();
        this.frameIndex = input.readShort();
        return this;
    }

    @Override
    public TileFrame render(Image bitmap, TileDrawer drawer, int x, int y, float scaleX, float scaleY) {
        Tile[] tiles = this.tileSet.getTiles();
        // Both indices are signed shorts from the stream, so either can be out of range. For
        // example, a tileIndex of -1, or a frameIndex of 5 on a four-frame tile, makes render draw
        // nothing and return null.
        if (this.tileIndex > -1 && this.tileIndex < tiles.length) {
            Tile tile = tiles[this.tileIndex];
            if (this.frameIndex > -1 && this.frameIndex < tile.getFrameCount()) {
                return renderFrame(bitmap, drawer, tile, this.frameIndex, x, y, scaleX, scaleY);
            }
        }
        return null;
    }

    public TileFrame renderFrame(Image bitmap, TileDrawer drawer, Tile tile, int frameIndex, int x, int y, float scaleX, float scaleY) {
        drawer.prepareFrame(tile, frameIndex, null, false);
        drawer.drawFrame(bitmap, tile, frameIndex, x, y, false, scaleX, scaleY);
        return tile.getFrames()[frameIndex];
    }

    @Override
    public void clearTileSet() {
        // render reads the tile set, so it must not be called after this.
        this.tileSet = null;
    }

    @Override
    public boolean isAnimated() {
        return false;
    }
}
