/*
 * Holds the frames of one effect animation, read from a stream as a short count followed by that
 * many frames. Each frame is constructed with the shared effect manager and then reads its own
 * data. Disposing releases every frame and drops the array.
 */
package game.sprite;

import util.Releasable;
import app.io.StreamReadable;

import java.io.DataInputStream;

public class Animation implements StreamReadable, Releasable {

    private Frame[] frames;
    private EffectManager manager;

    public Animation(EffectManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispose() {
        // Assumes readFrom has run, since frames is null before it and this loop would throw.
        for (int i = 0; i < frames.length; i++) {
            frames[i].dispose();
            frames[i] = null;
        }
        frames = null;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        frames = new Frame[count];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new Frame(manager);
            frames[i].readFrom(stream);
        }
    }

    public Frame[] getFrames() {
        return frames;
    }
}
