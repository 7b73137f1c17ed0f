/*
 * Moves a display one step per paint along an effect's offset tables, adding each scaled offset to
 * the current position; past the end, it unregisters itself and posts ControlStepTask.
 */
package app.ui.widget;

import app.input.Effect;

class ControlStepCallback extends PaintCallback {
    final Display2 display;
    final Effect effect;
    final EventCallback callback;

    ControlStepCallback(Display2 control, Effect effect, EventCallback callback) {
        this.display = control;
        this.effect = effect;
        this.callback = callback;
    }

    @Override
    public void onPaint(Object sender, PaintContext context) {
        short[] xOffsets = this.effect.getOffsetsX();
        short[] yOffsets = this.effect.getOffsetsY();
        ++display.stepIndex;
        // Only the X table's length bounds the walk: with four X offsets, the paint that raises
        // stepIndex to 4 ends the walk instead of moving the display.
        if (display.stepIndex >= xOffsets.length) {
            display.removeCallback(display.stepCallback);
            display.stepCallback = null;
            app.scrolllist.UiAddin.getInstance().postRunnable(new ControlStepTask(this));
            return;
        }
        // Offsets are relative, so each scaled value is added to the current left and top and the
        // moves add up.
        int x = (int) (display.getLeft() + xOffsets[display.stepIndex] * display.stepScaleX);
        int y = (int) (display.getTop() + yOffsets[display.stepIndex] * display.stepScaleY);
        display.setLeft(x);
        display.setTop(y);
    }
}
