/*
 * Holds NUM_ACTIONS action slots, each an AnimationFrame plus two pairs of shorts, filled from a
 * binary stream by read and released by dispose.
 */
package game.data;

import java.io.DataInputStream;

public final class ActionSet implements StreamRecord {

    public static final int NUM_ACTIONS = 8;

    private AnimationFrame[] entries;
    private short[][] firstPairs;
    private short[][] secondPairs;
    private GameDatabase owner;

    /**
     * The arrays are sized here, so read only fills them, and dispose assumes read has run.
     */
    protected ActionSet(GameDatabase database) {
        this.owner = database;
        this.entries = new AnimationFrame[NUM_ACTIONS];
        this.firstPairs = new short[NUM_ACTIONS][2];
        this.secondPairs = new short[NUM_ACTIONS][2];
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i] = new AnimationFrame(this.owner);
            this.entries[i].read(input);

            // For each slot the stream holds the frame data, then the first pair, then the second,
            // each value a big-endian short.
            this.firstPairs[i][0] = input.readShort();
            this.firstPairs[i][1] = input.readShort();
            this.secondPairs[i][0] = input.readShort();
            this.secondPairs[i][1] = input.readShort();
        }
        return this;
    }

    public short[] getFirstPair(int index) {
        // Returns the stored two-element array itself, so writes by the caller change this record.
        return this.firstPairs[index];
    }

    public short[] getSecondPair(int index) {
        return this.secondPairs[index];
    }

    @Override
    public void dispose() {
        this.owner = null;
        for (int i = 0; i < NUM_ACTIONS; i++) {
            // Throws if read never ran, because entries are still null then; after dispose, every
            // getter fails.
            this.entries[i].dispose();
            this.entries[i] = null;
            this.firstPairs[i] = null;
            this.secondPairs[i] = null;
        }
        this.entries = null;
        this.firstPairs = null;
        this.secondPairs = null;
    }

    public AnimationFrame getEntry(int index) {
        return this.entries[index];
    }
}
