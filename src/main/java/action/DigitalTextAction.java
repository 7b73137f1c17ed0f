/*
 * Action that shows the dispatched actor's state value for the given kind and attribute on its
 * display, paired with a digitValue that setDigitValue can replace between runs.
 */
package action;

import app.gamelogic.EventOps;
import app.ui.widget.Display2;
import app.view.BaseActor;

public class DigitalTextAction extends ActionBase {
    private short digitValue;

    public void setDigitValue(short value) {
        this.digitValue = value;
    }

    public DigitalTextAction(Display2 display, short digitValue) {
        super(display);
        this.digitValue = digitValue;
    }

    @Override
    public void execute(BaseActor actor, byte valueType, int attrId) {
        Display2 display = getTarget();
        // A null target makes execute do nothing.
        if (display != null) {
            display.setDigitalText(EventOps.getStateValue(actor, valueType, attrId), this.digitValue);
        }
    }
}
