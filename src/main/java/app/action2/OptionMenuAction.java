/*
 * Opens engine state 4: fetches it as a DelegateActor, attaches the battle (cast to FadeEffect)
 * with the option kind and two values from the stream, then switches to that state and returns 1.
 */
package app.action2;

import app.engine.DelegateActor;
import app.text.GameContext;
import app.view.BaseActor;
import game.save.FadeEffect;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class OptionMenuAction extends Action {

    private byte optionKind;
    private short optionA;
    private short optionB;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [optionKind(B)] [optionA(S)] [optionB(S)]
        this.optionKind = in.readByte();
        this.optionA = in.readShort();
        this.optionB = in.readShort();
    }

    @Override
    public byte execute(Event c) {
        FadeEffect engine = (FadeEffect)((BaseActor)c).getBattle();
        DelegateActor act = (DelegateActor) GameContext.current().getState(4);
        // attach runs before switchState, so the options are in place by the time the state
        // becomes current.
        act.attach(engine, optionKind, optionA, optionB);
        GameContext.current().switchState(4);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
