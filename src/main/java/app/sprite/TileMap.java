/*
 * Loads a tile map from a binary asset and answers pixel- and cell-based queries about it: tile
 * types, auxiliary values and passability. The map also draws the visible part of its grid.
 * Per-map data lives in instance fields, while the view shares static fields across all instances:
 * size, scroll offset, centring margins and auto-scroll settings. Call order matters: the asset
 * must be read before setViewSize, since that method divides by the tile size, and setViewSize
 * must run before draw, which relies on the visible column and row counts it computes.
 * updateScroll moves the shared offsets each tick, and clampOffsets keeps them inside the map or
 * the parent region.
 */
package app.sprite;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import d9.HeaderBase;
import app.graphics.Canvas;
import app.graphics.Dimensions;
import app.graphics.StringTables;
import app.text.GameContext;
import util.Releasable;

public final class TileMap implements Releasable {
    /**
     * Accumulated by the add methods as doubles and read back truncated to short, so fractional
     * steps add up across calls.
     */
    private static double accumulatedX;
    private static double accumulatedY;
    /**
     * Number of ticks between speed increases; below 1, the speed never grows.
     */
    private static short accelPeriod;
    /**
     * Number of ticks between scroll moves; below 1, auto-scroll never moves the view.
     */
    private static short movePeriod;
    private Sprite[] tileSets;
    /**
     * Type value for each cell, row-major; types 1 and 127 block movement in getPassability and
     * isBlocked.
     */
    private short[] tileTypes;
    /**
     * Auxiliary value for each cell; nothing is read into it from the asset, so it starts as zeros
     * until set through the setters.
     */
    private short[] tileAux;
    /**
     * Per-cell index of a triple in tileDefinitions.
     */
    private short[] tileRefs;
    /**
     * Horizontal margin used to centre a map narrower than the view; zero once the map fills the
     * view.
     */
    private static int centerX;
    private static int centerY;
    private short tileWidth;
    private short tileHeight;
    private short tileCols;
    private short tileRows;
    private int pixelWidth;
    private int pixelHeight;
    /**
     * Left edge of the view in map pixels; when the map is wider than the view, this includes the
     * parent region's x.
     */
    private static int offsetX;
    private static int offsetY;
    private static int savedOffsetX;
    private static int savedOffsetY;
    private SpriteAnimation[] animations;
    private SpritePart[] childLayers;
    /**
     * One short array per sub-region, allocated only when the asset's region grid is not 1 by 1.
     */
    private short[][] subTileData;
    private static int viewWidth;
    private static int viewHeight;
    private static int halfViewWidth;
    private static int halfViewHeight;
    private short passFlagsLow;
    private short passFlagsHigh;
    private short tileSetIndex;
    private short tileSetVersion;
    private HeaderBase parent;
    private static byte scrollDirection;
    /**
     * Flat list of shorts read as triples: sprite set, frame and draw parameter.
     */
    private short[] tileDefinitions;
    private static short scrollSpeed;
    private static short speedStep;
    /**
     * Stays null when the asset holds no substitutions or after clearSubstitutions.
     */
    private HashMap<Short, Short> tileSubstitutions;
    /**
     * The visible cell range is set by draw and reused by drawTiles and drawTileValues.
     */
    private int firstRow;
    private int firstCol;
    private int endRow;
    private int endCol;
    private HeaderBase viewport;
    private HeaderBase[] subViewports;
    /**
     * Number of columns that must be drawn to cover the view while it sits part-way across a tile.
     */
    private static int visibleCols;
    private static int visibleRows;
    private static Dimensions sharedHandle = null;
    private static short topMargin;
    /**
     * Keyed by tile type and emptied on dispose.
     */
    private HashMap<Byte, List<Integer>> typeIndexCache;
    
    protected TileMap(Sprite[] tileSets) {
        this.tileSets = tileSets;
    }
    
    public static void setAccelPeriod(final short accelPeriod) {
        TileMap.accelPeriod = accelPeriod;
    }
    
    public static void setScrollDirection(final byte scrollDirection) {
        TileMap.scrollDirection = scrollDirection;
    }
    
    public static void setMovePeriod(final short movePeriod) {
        TileMap.movePeriod = movePeriod;
    }
    
    public static void setScrollSpeed(final short scrollSpeed) {
        TileMap.scrollSpeed = scrollSpeed;
    }
    
    public static void addAccumulatedY(final float n) {
        TileMap.accumulatedY += n;
        System.out.println("top = " + TileMap.accumulatedY);
    }
    
    public static void setAccumulatedX(final short n) {
        TileMap.accumulatedX = n;
    }
    
    public static void setAccumulatedY(final short n) {
        TileMap.accumulatedY = n;
    }
    
    public static int getBottomEdge() {
        return TileMap.offsetY + TileMap.viewHeight;
    }
    
    public static int getViewHeight() {
        return TileMap.viewHeight;
    }
    
    public static void addAccumulatedX(final float n) {
        // A float added to a double, so no precision is lost until getAccumulatedX truncates.
        TileMap.accumulatedX += n;
    }
    
    public static int getOffsetX() {
        return TileMap.offsetX;
    }
    
    // Centres the map when it is smaller than the view, otherwise keeps the focus point inside the scrollable area.
    private void clampOffsets(final int n, final int n2) {
        // Origin of the parent region, added to the offsets; it stays 0 unless a parent is set and
        // the map is larger than the view on that axis.
        int n3 = 0;
        int n4 = 0;
        int n5;
        int n6;
        int n7;
        int n9;
        // With a parent, the parent's size bounds scrolling, capped at the map size; on an axis
        // where the map fits in the view, the map size is used instead.
        if (this.parent != null) {
            n5 = this.parent.width;
            n6 = this.parent.height;
            if (this.pixelWidth > TileMap.viewWidth) {
                n3 = this.parent.x;
                if (n5 > this.pixelWidth) {
                    n5 = this.pixelWidth;
                }
            }
            else {
                n5 = this.pixelWidth;
            }
            if (this.pixelHeight > TileMap.viewHeight) {
                n4 = this.parent.y;
                if (n6 > this.pixelHeight) {
                    n6 = this.pixelHeight;
                }
            }
            else {
                n6 = this.pixelHeight;
            }
        }
        else {
            n5 = this.pixelWidth;
            n6 = this.pixelHeight;
        }
        // For example, a 240 px view and a 200 px map give centerX = (240-200)>>1 = 20, and
        // offsetX is pinned to the origin.
        if (n5 < TileMap.viewWidth) {
            TileMap.centerX = TileMap.viewWidth - n5 >> 1;
            TileMap.offsetX = n3;
        }
        else if (n != -1) {
            // The focus is clamped to [half view, bound - half view]; for a 240 px view and bound
            // 1000, a focus of 50 gives offsetX 0 and a focus of 950 gives 880-120 = 760, which is
            // 1000-240.
            n7 = ( (n < TileMap.halfViewWidth) ? TileMap.halfViewWidth : ( (n > n5 - TileMap.halfViewWidth) ? (n5 - TileMap.halfViewWidth) : n) );
            TileMap.centerX = 0;
            TileMap.offsetX = n7 - TileMap.halfViewWidth + n3;
        }
        if (n6 < TileMap.viewHeight) {
            TileMap.centerY = TileMap.viewHeight - n6 >> 1;
            TileMap.offsetY = n4;
        }
        else if (n2 != -1) {
            n9 = ( (n2 < TileMap.halfViewHeight) ? TileMap.halfViewHeight : ( (n2 > n6 - TileMap.halfViewHeight) ? (n6 - TileMap.halfViewHeight) : n2) );
            TileMap.centerY = 0;
            TileMap.offsetY = n9 - TileMap.halfViewHeight + n4;
        }
    }
    
    public static byte getScrollDirection() {
        return TileMap.scrollDirection;
    }
    
    public static short getMovePeriod() {
        return TileMap.movePeriod;
    }
    
    public static int getScrollSpeed() {
        return TileMap.scrollSpeed;
    }
    
    public static int getSavedOffsetX() {
        return TileMap.savedOffsetX;
    }
    
    public static int getSavedOffsetY() {
        return TileMap.savedOffsetY;
    }
    
    public static int getRightEdge() {
        return TileMap.offsetX + TileMap.viewWidth;
    }
    
    public static int getOffsetY() {
        return TileMap.offsetY;
    }
    
    public static int getViewWidth() {
        return TileMap.viewWidth;
    }
    
    public static int getCenterX() {
        return TileMap.centerX;
    }
    
    public static int getCenterY() {
        return TileMap.centerY;
    }
    
    public static short getAccumulatedX() {
        return (short)TileMap.accumulatedX;
    }
    
    public static void releaseShared() {
        if (TileMap.sharedHandle != null) {
            TileMap.sharedHandle.dispose();
            TileMap.sharedHandle = null;
        }
    }
    
    public static short getAccumulatedY() {
        return (short)TileMap.accumulatedY;
    }
    
    public static short getTopMargin() {
        return TileMap.topMargin;
    }
    
    /**
     * Uses firstRow/firstCol and endRow/endCol, so draw must compute them first.
     */
    private void drawTiles(final Canvas canvas, final int n, final int n2) {
        canvas.setClipRect(0, 0, TileMap.viewWidth, TileMap.viewHeight);
        // The negative remainder shifts the grid by the part of a tile already scrolled past; with
        // 16 px tiles and a scroll of 37, the first column starts at x = -5 plus centerX.
        final int n3 = -(n % this.tileWidth);
        final int n4 = -(n2 % this.tileHeight);
        for (int i = this.firstRow; i < this.endRow; ++i) {
            // Rows before the map are skipped; because the index only grows, the loop stops at the
            // first row past the map.
            if (i < 0) {
                continue;
            }
            if (i >= this.tileRows) {
                break;
            }
            final int n5 = i * this.tileCols;
            for (int j = this.firstCol; j < this.endCol; ++j) {
                if (j < 0) {
                    continue;
                }
                if (j >= this.tileCols) {
                    break;
                }
                // Each tile definition is a triple: sprite set, frame, and an extra draw parameter.
                final int n6 = this.tileRefs[n5 + j] * 3;
                final short n7 = this.tileDefinitions[n6];
                final short n8 = this.tileDefinitions[n6 + 1];
                final short n9 = this.tileDefinitions[n6 + 2];
                // The screen position counts from the first visible cell, not from the map origin.
                final int n10 = (j - this.firstCol) * this.tileWidth + n3 + TileMap.centerX;
                final int n11 = (i - this.firstRow) * this.tileHeight + n4 + TileMap.centerY;
                // A sprite set index of -1 marks an empty cell, which is not drawn.
                if (n7 == -1) {
                    continue;
                }
                this.tileSets[n7].drawFrame(canvas, n8, n10, n11, 0, n9, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, (byte)(-1));
            }
        }
        // The clip set above is put back to the one saved before it.
        canvas.restoreClip();
    }
    
    private void createViewport() {
        // The viewport margin is four tiles for tiles under 32 px and two tiles otherwise; for 16
        // px tiles that is 64 px, so the viewport spans -64 to viewWidth+64.
        final int n = (this.tileWidth < 32) ? (this.tileWidth << 2) : (this.tileWidth << 1);
        final int n2 = (this.tileHeight < 32) ? (this.tileHeight << 2) : (this.tileHeight << 1);
        this.viewport = new HeaderBase(-n, -n2, TileMap.viewWidth + (n << 1), TileMap.viewHeight + (n2 << 1));
    }
    
    public static boolean isScrolling() {
        return TileMap.scrollSpeed > 0 || TileMap.speedStep > 0;
    }
    
    /**
     * The reads must keep this exact order because they follow the asset layout field by field.
     */
    private TileMap readFrom(final DataInputStream dataInputStream) throws Exception {
        dataInputStream.readInt();
        this.tileWidth = dataInputStream.readShort();
        this.tileHeight = dataInputStream.readShort();
        this.tileCols = dataInputStream.readShort();
        this.tileRows = dataInputStream.readShort();
        // Number of columns and rows in the sub-region grid.
        final short short1 = dataInputStream.readShort();
        final short short2 = dataInputStream.readShort();
        this.pixelWidth = this.tileCols * this.tileWidth;
        this.pixelHeight = this.tileRows * this.tileHeight;
        // Sub-regions are laid out row-major with integer-divided sizes; for a 2 by 2 grid on a
        // 640 by 480 map, each region is 320 by 240 and region 3 starts at (320, 240).
        if (short1 != 1 || short2 != 1) {
            final int n = short1 * short2;
            this.subTileData = new short[n][];
            this.subViewports = new HeaderBase[n];
            final int n2 = this.pixelWidth / short1;
            final int n3 = this.pixelHeight / short2;
            for (int i = 0; i < n; ++i) {
                this.subViewports[i] = new HeaderBase(i % short1 * n2, i / short1 * n3, n2, n3);
            }
        }
        this.passFlagsLow = dataInputStream.readShort();
        this.passFlagsHigh = dataInputStream.readShort();
        this.tileSetIndex = dataInputStream.readShort();
        this.tileSetVersion = dataInputStream.readShort();
        // Number of key/value pairs; zero or less leaves tileSubstitutions null, and a repeated
        // key keeps its last value.
        final int int1 = dataInputStream.readInt();
        if (int1 > 0) {
            this.tileSubstitutions = new HashMap<Short, Short>(int1);
            for (int j = 0; j < int1; ++j) {
                this.tileSubstitutions.put(dataInputStream.readShort(), dataInputStream.readShort());
            }
        }
        // This count is of shorts, not triples, so it is three times the number of definitions.
        this.tileDefinitions = new short[dataInputStream.readInt()];
        for (int k = 0; k < this.tileDefinitions.length; ++k) {
            this.tileDefinitions[k] = dataInputStream.readShort();
        }
        // References are read now, but types come last in the asset, after the animation, part and
        // sub-region blocks.
        final int n4 = this.tileRows * this.tileCols;
        this.tileRefs = new short[n4];
        this.tileTypes = new short[n4];
        this.tileAux = new short[n4];
        for (int l = 0; l < n4; ++l) {
            this.tileRefs[l] = dataInputStream.readShort();
        }
        final short short3 = dataInputStream.readShort();
        this.animations = new SpriteAnimation[short3];
        for (int n5 = 0; n5 < short3; ++n5) {
            (this.animations[n5] = new SpriteAnimation(this.tileSets)).readFrom(dataInputStream);
        }
        final short short4 = dataInputStream.readShort();
        this.childLayers = new SpritePart[short4];
        for (int n6 = 0; n6 < short4; ++n6) {
            // Each part is built on the animations array, so animations must be read before parts.
            final SpritePart spritePart = new SpritePart(this.animations);
            spritePart.readFrom(dataInputStream);
            this.childLayers[n6] = spritePart;
        }
        if (this.subTileData != null) {
            for (int n7 = 0; n7 < this.subTileData.length; ++n7) {
                final short short5 = dataInputStream.readShort();
                this.subTileData[n7] = new short[short5];
                for (int n8 = 0; n8 < short5; ++n8) {
                    this.subTileData[n7][n8] = dataInputStream.readShort();
                }
            }
        }
        for (int n9 = 0; n9 < this.tileTypes.length; ++n9) {
            this.tileTypes[n9] = dataInputStream.readShort();
        }
        return this;
    }
    
    public static void setSpeedStep(final short speedStep) {
        TileMap.speedStep = speedStep;
    }
    
    /**
     * Converts pixel coordinates to a cell; with 16 px tiles and 20 columns, (37, 50) maps to 20*3
     * + 2 = 62. Kind 2 writes the type, kind 4 writes the aux value, and any other kind is
     * ignored.
     */
    public void setTileValue(final byte b, final int n, final int n2, final short n3) {
        if (n < 0 || n >= this.pixelWidth || n2 < 0 || n2 >= this.pixelHeight) {
            return;
        }
        final int n4 = this.tileCols * (n2 / this.tileHeight) + n / this.tileWidth;
        switch (b) {
            case 2: {
                this.tileTypes[n4] = n3;
                break;
            }
            case 4: {
                if (n4 > -1 && n4 < this.tileAux.length) {
                    this.tileAux[n4] = n3;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Takes a column and row directly; both are checked against the grid before the row-major
     * index is formed.
     */
    public void setTileValueByIndex(final byte b, final int n, final int n2, final short n3) {
        if (n < 0 || n >= this.tileCols || n2 < 0 || n2 >= this.tileRows) {
            return;
        }
        final int n4 = n2 * this.tileCols + n;
        switch (b) {
            case 2: {
                this.tileTypes[n4] = n3;
                break;
            }
            case 4: {
                if (n4 > -1 && n4 < this.tileAux.length) {
                    this.tileAux[n4] = n3;
                    break;
                }
                break;
            }
        }
    }
    
    public void setParent(final HeaderBase parent) {
        this.parent = parent;
    }
    
    /**
     * Writes each visible cell's aux value as text at the cell centre, using the range from the
     * last draw call.
     */
    public void drawTileValues(final Canvas canvas, final int n, final int n2) {
        final int n3 = -(n % this.tileWidth);
        final int n4 = -(n2 % this.tileHeight);
        for (int i = this.firstRow; i < this.endRow; ++i) {
            if (i < 0) {
                continue;
            }
            if (i >= this.tileRows) {
                break;
            }
            final int n5 = this.tileCols * i;
            for (int j = this.firstCol; j < this.endCol; ++j) {
                if (j < 0) {
                    continue;
                }
                if (j >= this.tileCols) {
                    break;
                }
                final short n6 = this.tileAux[n5 + j];
                final int n7 = (j - this.firstCol) * this.tileWidth + n3 + TileMap.centerX;
                final int n8 = (i - this.firstRow) * this.tileHeight + n4 + TileMap.centerY;
                canvas.setFont(canvas.getDefaultFont());
                canvas.setColor(-65536);
                canvas.drawText(String.valueOf(n6), n7 + (this.tileWidth >> 1), n8 + (this.tileHeight >> 1), 3);
            }
        }
    }
    
    public HeaderBase getViewport() {
        return this.viewport;
    }
    
    public void clearSubstitutions() {
        if (this.tileSubstitutions != null) {
            this.tileSubstitutions.clear();
        }
        this.tileSubstitutions = null;
    }
    
    /**
     * Sets the aux value of the cell under the pixel to 0.
     */
    public void clearTileAux(final int n, final int n2) {
        if (n >= 0 && n < this.pixelWidth && n2 >= 0 && n2 < this.pixelHeight) {
            this.setTileValue((byte)4, n, n2, (short)0);
        }
    }
    
    /**
     * Bounds come from the parent region when set, otherwise from the map origin and size.
     */
    public void updateScroll(final int n, final int n2) {
        int min = 0;
        int min2 = 0;
        int max = 0;
        int max2 = 0;
        if (this.parent != null) {
            min = this.parent.x;
            min2 = this.parent.y;
            max = this.parent.width;
            max2 = this.parent.height;
        }
        else {
            max = this.pixelWidth;
            max2 = this.pixelHeight;
        }
        // The offsets are saved before any change, so getSavedOffsetX/Y return the position from
        // before this update.
        TileMap.savedOffsetX = TileMap.offsetX;
        TileMap.savedOffsetY = TileMap.offsetY;
        // With no auto-scroll, the view just follows the focus point through clampOffsets.
        if (TileMap.scrollSpeed <= 0 && TileMap.speedStep <= 0) {
            this.clampOffsets(n, n2);
            return;
        }
        final int tick = GameContext.getInstance().frameCount;
        // Directions: 0 up, 1 down, 2 left, 3 right; speed grows every accelPeriod ticks, movement happens every movePeriod ticks.
        switch (TileMap.scrollDirection) {
            case 0: {
                // Scrolling up stops once the view reaches the top of the bounds.
                if (TileMap.offsetY <= min2) {
                    break;
                }
                // The speed grows by speedStep every accelPeriod ticks; with accelPeriod 10,
                // speedStep 1 and speed 2, it becomes 3 at tick 10.
                if (TileMap.accelPeriod >= 1 && tick % TileMap.accelPeriod == 0) {
                    TileMap.scrollSpeed += TileMap.speedStep;
                }
                if (TileMap.movePeriod < 1 || tick % TileMap.movePeriod != 0) {
                    break;
                }
                TileMap.offsetY -= TileMap.scrollSpeed;
                // The view centre is passed as the focus so clampOffsets can pull back an
                // overshoot; with no parent, offsetY 3 and speed 5 give -2, which clamps back to
                // 0.
                this.clampOffsets(-1, TileMap.offsetY - min2 + TileMap.halfViewHeight);
                break;
            }
            case 1: {
                // Scrolling down stops once the bottom of the view reaches the bottom of the
                // bounds.
                if (TileMap.offsetY >= min2 + max2 - TileMap.viewHeight) {
                    break;
                }
                if (TileMap.accelPeriod >= 1 && tick % TileMap.accelPeriod == 0) {
                    TileMap.scrollSpeed += TileMap.speedStep;
                }
                if (TileMap.movePeriod < 1 || tick % TileMap.movePeriod != 0) {
                    break;
                }
                TileMap.offsetY += TileMap.scrollSpeed;
                this.clampOffsets(-1, TileMap.offsetY - min2 + TileMap.halfViewHeight);
                break;
            }
            case 2: {
                if (TileMap.offsetX <= min) {
                    break;
                }
                if (TileMap.accelPeriod >= 1 && tick % TileMap.accelPeriod == 0) {
                    TileMap.scrollSpeed += TileMap.speedStep;
                }
                if (TileMap.movePeriod < 1 || tick % TileMap.movePeriod != 0) {
                    break;
                }
                TileMap.offsetX -= TileMap.scrollSpeed;
                this.clampOffsets(TileMap.offsetX - min + TileMap.halfViewWidth, -1);
                break;
            }
            case 3: {
                if (TileMap.offsetX >= min + max - TileMap.viewWidth) {
                    break;
                }
                if (TileMap.accelPeriod >= 1 && tick % TileMap.accelPeriod == 0) {
                    TileMap.scrollSpeed += TileMap.speedStep;
                }
                if (TileMap.movePeriod < 1 || tick % TileMap.movePeriod != 0) {
                    break;
                }
                TileMap.offsetX += TileMap.scrollSpeed;
                this.clampOffsets(TileMap.offsetX - min + TileMap.halfViewWidth, -1);
                break;
            }
        }
    }
    
    public short getTileRows() {
        return this.tileRows;
    }
    
    /**
     * Returns 0 for a pixel outside the map and for an unknown kind; the index is computed first
     * but used only after the bounds check.
     */
    public short getTileValue(final byte b, final int n, final int n2) {
        final int n3 = this.tileCols * (n2 / this.tileHeight) + n / this.tileWidth;
        if (n < 0 || n >= this.pixelWidth || n2 < 0 || n2 >= this.pixelHeight || n3 < 0 || n3 >= this.tileRefs.length) {
            return 0;
        }
        switch (b) {
            case 2: {
                return this.tileTypes[n3];
            }
            case 4: {
                if (n3 > -1 && n3 < this.tileAux.length) {
                    return this.tileAux[n3];
                }
                return 0;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Only the flat index is checked, so a column past the last one reads the next row; with 20
     * columns, (25, 0) reads row 1, column 5. An out-of-range index gives -1, and an unknown kind
     * gives 0.
     */
    public short getTileValueByIndex(final byte b, final int n, final int n2) {
        final int n3 = n2 * this.tileCols + n;
        switch (b) {
            case 2: {
                if (n3 > -1 && n3 < this.tileTypes.length) {
                    return this.tileTypes[n3];
                }
                return -1;
            }
            case 4: {
                if (n3 > -1 && n3 < this.tileAux.length) {
                    return this.tileAux[n3];
                }
                return -1;
            }
            default: {
                return 0;
            }
        }
    }
    
    public HeaderBase getParent() {
        return this.parent;
    }
    
    public HashMap<Short, Short> getTileSubstitutions() {
        return this.tileSubstitutions;
    }
    
    protected short[] getTileDefinitions() {
        return this.tileDefinitions;
    }
    
    @Override
    public void dispose() {
        this.tileDefinitions = null;
        this.tileTypes = null;
        this.tileAux = null;
        this.tileRefs = null;
        if (this.childLayers != null) {
            for (int i = 0; i < this.childLayers.length; ++i) {
                if (this.childLayers[i] != null) {
                    this.childLayers[i].dispose();
                    this.childLayers[i] = null;
                }
            }
            this.childLayers = null;
        }
        if (this.animations != null) {
            for (int j = 0; j < this.animations.length; ++j) {
                if (this.animations[j] != null) {
                    this.animations[j].dispose();
                    this.animations[j] = null;
                }
            }
            this.animations = null;
        }
        if (this.subTileData != null) {
            for (int k = 0; k < this.subTileData.length; ++k) {
                this.subTileData[k] = null;
            }
            this.subTileData = null;
        }
        if (this.subViewports != null) {
            for (int l = 0; l < this.subViewports.length; ++l) {
                this.subViewports[l] = null;
            }
            this.subViewports = null;
        }
        this.parent = null;
        this.viewport = null;
        if (this.typeIndexCache != null) {
            // Each cached list is emptied before the map itself is cleared.
            final Iterator<Map.Entry<Byte, List<Integer>>> iterator = this.typeIndexCache.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().clear();
            }
            this.typeIndexCache.clear();
            this.typeIndexCache = null;
        }
    }
    
    public short[][] getSubTileData() {
        return this.subTileData;
    }
    
    public HeaderBase[] getSubViewports() {
        return this.subViewports;
    }
    
    protected SpriteAnimation[] getAnimations() {
        return this.animations;
    }
    
    public int getHeight() {
        return this.pixelHeight;
    }
    
    public int getWidth() {
        return this.pixelWidth;
    }
    
    public short getTileHeight() {
        return this.tileHeight;
    }
    
    public short getTileWidth() {
        return this.tileWidth;
    }
    
    public short getTileCols() {
        return this.tileCols;
    }
    
    public short getTileSetIndex() {
        return this.tileSetIndex;
    }
    
    public short getTileSetVersion() {
        return this.tileSetVersion;
    }
    
    /**
     * Resets auto-scroll to off (direction -1, all periods and speeds 0). The view height is the
     * full height minus the top and bottom margins: 320 high with margins 20 and 40 gives 260.
     */
    public void setViewSize(final int viewWidth, final int n, final int n2, final int n3) {
        TileMap.speedStep = 0;
        TileMap.movePeriod = 0;
        TileMap.scrollSpeed = 0;
        TileMap.accelPeriod = 0;
        TileMap.scrollDirection = -1;
        TileMap.topMargin = (short)n2;
        TileMap.viewWidth = viewWidth;
        TileMap.viewHeight = n - n2 - n3;
        TileMap.halfViewWidth = viewWidth >> 1;
        TileMap.halfViewHeight = TileMap.viewHeight >> 1;
        // Each count rounds up for a partial tile and then adds one more; with 16 px tiles, a 240
        // px width gives 15+1 = 16 columns and a 260 px height gives 16+1+1 = 18 rows.
        TileMap.visibleCols = viewWidth / this.tileWidth;
        TileMap.visibleRows = TileMap.viewHeight / this.tileHeight;
        if (viewWidth % this.tileWidth != 0) {
            ++TileMap.visibleCols;
        }
        if (TileMap.viewHeight % this.tileHeight != 0) {
            ++TileMap.visibleRows;
        }
        ++TileMap.visibleCols;
        ++TileMap.visibleRows;
        this.createViewport();
    }
    
    public void saveOffsets() {
        TileMap.savedOffsetX = TileMap.offsetX;
        TileMap.savedOffsetY = TileMap.offsetY;
    }
    
    // The two stored shorts form a 32-bit flag mask (low and high halves).
    public boolean hasFlag(final int n) {
        // Masking the low half stops a negative short from sign-extending into the high bits. For
        // example, passFlagsHigh 1 sets bit 16, so hasFlag(0x10000) is true; any shared bit gives
        // true.
        return (n & ((this.passFlagsLow & 0xFFFF) | 0 | (this.passFlagsHigh << 16 & 0xFFFF0000))) != 0x0;
    }
    
    public SpritePart[] getChildLayers() {
        return this.childLayers;
    }
    
    /**
     * Returns 0 outside the map. Types 1 through b2 return 2 when b3 is set and the type is even,
     * otherwise 0. Any other type returns 0 when b is set and aux is 1, otherwise 1. With b2 = 4
     * and b3 set, type 2 gives 2 and type 3 gives 0.
     */
    public byte classifyTile(final int n, final int n2, final boolean b, final byte b2, final boolean b3) {
        final int n3 = n2 / this.tileHeight * this.tileCols + n / this.tileWidth;
        if (n < 0 || n >= this.pixelWidth || n2 < 0 || n2 >= this.pixelHeight || n3 < 0 || n3 >= this.tileRefs.length) {
            return 0;
        }
        final short n4 = this.tileTypes[n3];
        final short n5 = this.tileAux[n3];
        if (n4 >= 1 && n4 <= b2) {
            return (byte)((b3 && n4 % 2 == 0) ? 2 : 0);
        }
        return (byte)((b && n5 == 1) ? 0 : 1);
    }
    
    /**
     * Returns 2 outside the map or for type 1 or 127, 4 when aux is 1, and 1 otherwise.
     */
    public int getPassability(final int n, final int n2) {
        final int n3 = n2 / this.tileHeight * this.tileCols + n / this.tileWidth;
        if (n < 0 || n >= this.pixelWidth || n2 < 0 || n2 >= this.pixelHeight || n3 < 0 || n3 >= this.tileRefs.length) {
            return 2;
        }
        final short n4 = this.tileTypes[n3];
        final short n5 = this.tileAux[n3];
        if (n4 == 1 || n4 == 127) {
            return 2;
        }
        return (n5 == 1) ? 4 : 1;
    }
    
    /**
     * Outside the map always counts as blocked; aux 1 blocks only when b is set.
     */
    public boolean isBlocked(final int n, final int n2, final boolean b) {
        final int n3 = n2 / this.tileHeight * this.tileCols + n / this.tileWidth;
        if (n < 0 || n >= this.pixelWidth || n2 < 0 || n2 >= this.pixelHeight || n3 < 0 || n3 >= this.tileRefs.length) {
            return true;
        }
        final short n4 = this.tileTypes[n3];
        final short n5 = this.tileAux[n3];
        return n4 == 1 || n4 == 127 || (b && n5 == 1);
    }
    
    /**
     * Returns this, so the call can follow the constructor in one expression.
     */
    protected TileMap loadFromAsset(final String s) throws Exception {
        final DataInputStream dataInputStream = new DataInputStream(StringTables.openAsset(s));
        this.readFrom(dataInputStream);
        dataInputStream.close();
        return this;
    }
    
    public void onViewChanged(final int n, final int n2, final boolean b) {
    }
    
    /**
     * Scans every cell and lists, in ascending row-major order, the indices whose type equals b
     * after widening; the list is empty when nothing matches.
     */
    public List<Integer> findTileIndices(final byte b) {
        if (this.typeIndexCache == null) {
            this.typeIndexCache = new HashMap<Byte, List<Integer>>();
        }
        List<Integer> list = this.typeIndexCache.get(b);
        if (list == null) {
            list = new ArrayList<Integer>();
            for (int i = 0; i < this.tileTypes.length; ++i) {
                if (this.tileTypes[i] == b) {
                    list.add(i);
                }
            }
        }
        return list;
    }
    
    public void draw(final Canvas canvas, final int n, final int n2) {
        // The first visible cell comes from the scroll position; with a scroll of 37 and 16 px
        // tiles, firstCol is 2 and endCol is 2 plus visibleCols.
        this.firstCol = n / this.tileWidth;
        this.firstRow = n2 / this.tileHeight;
        this.endCol = this.firstCol + TileMap.visibleCols;
        this.endRow = this.firstRow + TileMap.visibleRows;
        this.drawTiles(canvas, n, n2);
    }
}
