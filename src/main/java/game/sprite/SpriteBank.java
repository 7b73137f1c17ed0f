/*
 * Holds the effect animations of one bank, read as a short count followed by that many animations
 * that share the manager. getSprite indexes them directly, and dispose releases each animation and
 * drops the array.
 */
package game.sprite;

import util.Releasable;
import app.io.StreamReadable;

import java.io.DataInputStream;

public class SpriteBank implements StreamReadable, Releasable {

    private Animation[] sprites;
    private EffectManager manager;

    public SpriteBank(EffectManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispose() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].dispose();
            sprites[i] = null;
        }
        sprites = null;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        sprites = new Animation[count];
        for (int i = 0; i < count; i++) {
            sprites[i] = new Animation(manager);
            sprites[i].readFrom(stream);
        }
    }

    public Animation getSprite(int index) {
        // EffectManager.spawnFromBank calls this with its sprite index; an index out of range
        // throws ArrayIndexOutOfBoundsException.
        return sprites[index];
    }
}
