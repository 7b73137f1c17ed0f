/*
 * Asks the shared GameContext to update the UI for dialogId with durationValue, passing either no
 * actor or the actor the action resolves to. refresh locates the target by targetId. execute
 * prepares the action and, when a target was located, uses the owner's replacement for it.
 */
package app.action;

import app.gamelogic.EventOps;
import script.Action;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

public class DialogAction extends Action{

    private short targetId;
    private byte dialogId;
    private short durationValue;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void refresh(BaseActor owner) {
        super.refresh(owner);
        target = locate(owner, targetId);
    }

    @Override
    public int execute(BaseActor owner) {
        BaseActor actor;
        // When EventOps.isGameDataType(dialogId) holds, prepare is skipped and the UI update
        // receives a null actor.
        if(EventOps.isGameDataType(dialogId)){
            actor = null;
        }else{
            prepare(owner);
            if(target!=null) owner = owner.getReplacement(target);
            actor = owner;
        }
        GameContext.getInstance().notifyUpdateUI(actor, dialogId, durationValue);
        return 0;
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // The stream layout is short target id, byte dialog id, short duration.
        targetId = input.readShort();
        dialogId = input.readByte();
        durationValue = input.readShort();
    }

}
