/*
 * Event that carries one Display2 control, stored and read through a setter and a getter.
 */
package app.ui.widget;

public class ControlEvent extends ViewEvent {
    public Display2 getControl() {
        return control;
    }

    public void setControl(Display2 control) {
        this.control = control;
    }

    private Display2 control;
}
