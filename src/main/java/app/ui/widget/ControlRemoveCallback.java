/*
 * Paint callback that tears down a pending state when its stored generation still matches, then
 * posts a ControlRemoveTask to finish after the paint.
 */
package app.ui.widget;

class ControlRemoveCallback extends PaintCallback {
    ControlRemoveCallback(Display2 control, PendingState recentState, int recentGeneration, EventCallback doneCallback) {
        this.display = control;
        this.pending = recentState;
        this.generation = recentGeneration;
        this.callback = doneCallback;
    }

    @Override
    public void onPaint(Object sender, PaintContext context) {
        // Only a matching generation does the teardown; pending.dispose resets generation to 0,
        // and the increment below then leaves it at 1.
        if (pending.generation == generation) {
            display.removeCallback(pending.callback);
            pending.dispose();
            display.callbacks.remove(callback);
            app.scrolllist.UiAddin.getInstance().postRunnable(new ControlRemoveTask(this));
        }
        pending.generation++;
    }

    final Display2 display;
    final PendingState pending;
    final int generation;
    final EventCallback callback;
}
