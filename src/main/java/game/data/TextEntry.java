/*
 * Reads a name text id and a description text id and resolves each through GameContext on every
 * getter call. Unlike Attribute, the text is returned without player-name replacement.
 */
package game.data;

import app.text.GameContext;
import java.io.DataInputStream;

public final class TextEntry implements StreamRecord {

    private int nameId;
    private int descriptionId;

    protected TextEntry(GameDatabase db) {
    }

    @Override
    public StreamRecord read(DataInputStream in) throws Exception {
        this.nameId = in.readInt();
        this.descriptionId = in.readInt();
        return this;
    }

    public String getDescription() {
        return GameContext.getInstance().getText(this.descriptionId);
    }

    public String getName() {
        return GameContext.getInstance().getText(this.nameId);
    }

    @Override
    public void dispose() {
    }
}
