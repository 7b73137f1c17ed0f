/*
 * Reads a text id followed by a byte-counted list of int ids; getText2 resolves the text id
 * through GameContext. type is not read from the stream and is set only by setType.
 */
package game.data;

import app.text.GameContext;
import java.io.DataInputStream;

public final class TextIdList implements StreamRecord {

    private int[] ids;
    private byte type;
    private int textId;

    protected TextIdList(GameDatabase db) {
    }

    @Override
    public StreamRecord read(DataInputStream in) throws Exception {
        this.textId = in.readInt();
        byte n = in.readByte();
        this.ids = new int[n];
        for (int i = 0; i < n; i++) {
            this.ids[i] = in.readInt();
        }
        return this;
    }

    public byte getType() {
        return this.type;
    }

    public String getText2() {
        return GameContext.getInstance().getText(this.textId);
    }

    public void setType(int i) {
        // The int is narrowed to a byte, so setType(300) stores 44.
        this.type = (byte) i;
    }

    @Override
    public void dispose() {
        this.ids = null;
    }

    public int[] getIds() {
        return this.ids;
    }
}
