/*
 * Passes when a mouse event is pending, the actor's handleTouch result for it equals expected, and
 * the event's mouse type equals the scripted type.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.text.GameContext;
import app.ui.widget.MouseState;
import app.view.BaseActor;

public class MouseTypeCondition extends Condition {

    private byte    mouseType;
    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        final MouseState mouse = GameContext.getCurrent().getMouseEvent();
        // With no event the check stops before handleTouch; otherwise handleTouch runs before the
        // type is compared, even when the type will not match.
        return mouse != null && expected == actor.handleTouch(mouse) && mouse.getMouseType() == mouseType;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        mouseType = in.readByte();
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
