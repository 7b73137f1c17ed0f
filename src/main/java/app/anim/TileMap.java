/*
 * Reads a tile map asset from a binary stream into an array of Animation layers, plus a
 * SkeletonActor header for some kinds. load and loadFiltered open the asset, build an empty map
 * and pass the stream to parse. parse reads fields in a fixed order that must match the asset
 * layout. A layer mask can skip layers, which leaves null slots and clears loaded. dispose frees
 * the layers and the header and marks the map as released.
 */
package app.anim;

import java.io.DataInputStream;
import java.io.InputStream;

import app.graphics.StringTables;
import app.skeleton.SkeletonActor;

public class TileMap extends BankOwner {
    private byte kind;
    /**
     * tiled starts as true and loaded as false until parse sets them from the stream.
     */
    private boolean looping, tiled = true, loaded = false;
    private Animation[] layers;
    private SkeletonActor header;

    private TileMap() {
        super();
        looping = true;
    }

    public static TileMap load(String name, String path, ResourceBank bank) throws Exception {
        return loadFiltered(name, path, null, bank);
    }

    /**
     * When layerMask is non-null it needs at least as many entries as the stored layer count,
     * because parse indexes it once per layer. A false entry skips that layer.
     */
    public static TileMap loadFiltered(String name, String path, boolean[] layerMask, ResourceBank bank) throws Exception {
        InputStream input = StringTables.openAsset(path);
        DataInputStream data = new DataInputStream(input);
        TileMap map = new TileMap();
        map.parse(name, data, layerMask, bank);
        data.close();
        return map;
    }

    /**
     * Reads, in order: a byte kind, a boolean looping flag, a boolean tiled flag, a short layer
     * count, then each layer's frames. Kinds 1 to 3 also have two UTF strings and two floats.
     */
    private TileMap parse(String name, DataInputStream data, boolean[] layerMask, ResourceBank bank) throws Exception {
        this.setBank(bank);
        kind = data.readByte();
        this.looping = data.readBoolean();
        // kind 3 never loops
        if (this.kind == 3) this.looping = false;
        tiled = data.readBoolean();
        short layerCount = data.readShort();
        this.layers = new Animation[layerCount];
        this.loaded = true;

        for (int index = 0; index < layerCount; ++index) {
            // A skipped layer stays null in the array and marks the map as only partly loaded, so
            // callers of getLayer must allow for null.
            if (layerMask != null && !layerMask[index]) {
                this.loaded = false;
            } else {
                Animation layer = new Animation(this);
                this.layers[index] = layer.readFrames(data, bank);
            }
        }

        // kinds 1 to 3 carry a skeleton header after the layers
        if (this.kind == 1 || this.kind == 2 || this.kind == 3) {
            String firstText = data.readUTF();
            String secondText = data.readUTF();
            float firstValue = data.readFloat();
            float secondValue = data.readFloat();
            this.header = new SkeletonActor(name, firstText, secondText, firstValue, secondValue);
        }

        return this;
    }

    public Animation getLayer(int index) {
        return layers[index];
    }

    public int getLayerCount() {
        return layers.length;
    }

    public Animation[] getLayers() {
        return layers;
    }

    public byte getKind() {
        return kind;
    }

    public SkeletonActor getHeader() {
        return header;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isTiled() {
        return tiled;
    }

    /**
     * Only dispose nulls the layer array, so this is true only after dispose.
     */
    public boolean isReleased() {
        return layers == null;
    }

    @Override
    public void dispose() {
        this.loaded = false;
        if (this.layers != null) {
            for (int index = 0; index < this.layers.length; ++index) {
                if (this.layers[index] != null) {
                    layers[index].dispose();
                }
            }

            this.layers = null;
        }

        if (this.header != null) {
            header.dispose();
            this.header = null;
        }

    }
}
