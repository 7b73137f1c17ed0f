/*
 * Builds a dialog from a file named after dialogId and shows it. It then acts on the engine
 * according to the action byte. Action 0 registers the dialog with state 8 and switches there,
 * action 1 hides the engine's current dialog and action 2 closes it.
 */
package app.action2;

import app.engine.RestartActor;
import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class ShowDialogAction extends Action
{
	private short dialogId;

    private byte action;

    @Override
    public byte execute(Event event)
    {
        UiAddin dialogBuilder = UiAddin.getInstance();
        // The file name is the decimal id plus ".u", e.g. 12 gives "12.u".
        String pl = dialogId + ".u";
        Dialog2 dialog = dialogBuilder.createDialog(pl);
        dialog.showDialog();

        GameContext app =  GameContext.getEngine();
        // The result is 1 for action 0, 2 for actions 1 and 2, and 0 for any other value.
        byte result = 0;
        switch (action)
        {
            case 0:
            	RestartActor dh = (RestartActor) app.getState(8);
                dh.register(dialog);
                app.switchState(8);
                result = 1;
                break;

            case 1:
                app.getDialog().hide();
                result = 2;
                break;

            case 2:
                app.getDialog().close();
                result = 2;
                break;
        }

        return result;
    }
    
    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        action = stream.readByte();
        dialogId = stream.readShort();
    }
    
    public String toString()
    {
        return super.toString();
    }

}
