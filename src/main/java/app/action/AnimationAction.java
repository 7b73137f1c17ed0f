/*
 * Sets one animation-related value on the second actor given to apply, taking the new value from
 * that actor's own customData at the slot index loaded by readFrom; animationMode picks which
 * setter receives it.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import app.view.BaseActor;
import java.io.DataInputStream;

public class AnimationAction extends TargetAction implements StreamReadable {

    private short sourceIndex;
    private byte animationMode;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        // Mode 0 narrows the slot value to short before setting it. Any mode other than 0, 1 or 2
        // leaves the actor unchanged.
        switch (this.animationMode) {
            case 0:
                baseActor2.setAnimationId((short) (baseActor2.customData)[this.sourceIndex]);
                break;
            case 1:
                baseActor2.setNonsceneActorAnimationId((baseActor2.customData)[this.sourceIndex]);
                break;
            case 2:
                baseActor2.setSpineSkinId((baseActor2.customData)[this.sourceIndex]);
                break;
        }
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // The stream layout is short key, short slot, byte mode. Reading out of that order would
        // shift every later field.
        this.targetKey = input.readShort();
        this.sourceIndex = input.readShort();
        this.animationMode = input.readByte();
    }

}
