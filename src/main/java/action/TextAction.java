/*
 * Shows a state value on a display: execute reads the value through EventOps.getStateValue for the
 * given kind and index and writes its decimal text to the target display.
 */
package action;

import app.gamelogic.EventOps;
import app.ui.widget.Display2;
import app.view.BaseActor;

/**
 * Writes the triggering state value to its display as plain text.
 */
public class TextAction extends ActionBase {

    public TextAction(Display2 display) {
        super(display);
    }

    @Override
    public void execute(BaseActor actor, byte valueType, int attrId) {
        Display2 display = getTarget();
        // A null target leaves execute without effect.
        if (display != null) {
            display.setText(String.valueOf(EventOps.getStateValue(actor, valueType, attrId)));
        }
    }
}
