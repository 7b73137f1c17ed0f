/*
 * Opens the dialog whose resource name is dialogId followed by ".u", then may hide or close the
 * engine's current dialog, depending on the action byte read from the stream.
 */
package app.action;

import app.io.StreamReadable;
import script.Action;
import java.io.DataInputStream;
import app.text.GameContext;
import app.view.BaseActor;
import app.scrolllist.UiAddin;

public class DialogEffect extends Action implements StreamReadable {

    private byte action;
    private short dialogId;

    @Override
    public void refresh(BaseActor actor) {
        super.refresh(actor);
    }

    @Override
    public int execute(BaseActor actor) {
        UiAddin.getInstance().createDialog(dialogId + ".u").showDialog();
        GameContext engine = GameContext.getEngine();
        // Action 1 hides the dialog and returns 0, and action 2 closes it and returns 1. Any other
        // code leaves the dialog shown and returns 0.
        switch (action) {
            case 1:
                engine.getDialog().hide();
                return 0;
            case 2:
                engine.getDialog().close();
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        action = in.readByte();
        dialogId = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
