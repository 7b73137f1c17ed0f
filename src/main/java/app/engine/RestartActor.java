/*
 * Advances the world each tick without stepping a script. A dialog can switch the engine to state
 * 1 through a frame callback.
 */
package app.engine;

import app.scrolllist.Dialog2;
import app.text.GameContext;
import app.ui.widget.FrameCallback;
import app.ui.widget.FrameEvent;

public class RestartActor extends Actor {

    @Override
    public void update() {
        if (!this.context.isDisposed()) {
            this.context.rebuildSortedActors();
            this.context.updateFrame(false);
            this.context.rebuildDrawOrder();
        }

    }

    public void register(Dialog2 dialog) {
        // Every frame event the dialog raises calls switchState(1). Nothing here removes the
        // callback.
        dialog.addFrameCallback(new FrameCallback() {
            @Override
            public void onFrame(Object source, FrameEvent event) {
                GameContext.getInstance().switchState(1);
            }
        });
    }
}
