/*
 * Job record that reads a job id, start and max levels and a one-based sprite index before the
 * inherited property table, which here has no flags.
 */
package game.data;

import java.io.DataInputStream;

public final class JobInfo extends PropertyTable {

    private short maxLevel;
    private short startLevel;
    private byte jobId;
    private short classIndex;
    private GameDatabase gameData;

    protected JobInfo(GameDatabase database) {
        super(false);
        this.gameData = database;
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        this.jobId = input.readByte();
        this.startLevel = input.readShort();
        this.maxLevel = input.readShort();

        // Stored one-based: 0 becomes -1 for no sprite, and 3 becomes index 2.
        this.classIndex = (short) (input.readShort() - 1);

        super.read(input);
        return this;
    }

    public SpriteSheet getJobEntry() {
        if (this.classIndex == -1) {
            return null;
        }
        // The entry at that index must be a SpriteSheet, or the cast throws.
        return (SpriteSheet) this.gameData.getSpriteDatas()[this.classIndex];
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public byte getJobID() {
        return this.jobId;
    }

    public short getMaxLevel() {
        return this.maxLevel;
    }

    public short getStartLevel() {
        return this.startLevel;
    }
}
