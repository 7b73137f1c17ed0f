/*
 * Abstract base for a load's listener: subclasses receive progress, the result, failure and
 * completion. It only stores the load mode given to setLoadMode, for subclasses to read, and
 * dispose frees nothing by default.
 */
package progress;

import app.view.BaseActor;
import util.Releasable;

/**
 * Hears how a game load goes: the progress value while the scene loads, then the loaded code
 * (0 new game, 1 continued game, 2 scene switch) with the player, or the failure. The load mode
 * (1 while an archive is continued) is kept for the listener.
 */
public abstract class ProgressMonitor implements Releasable {
    protected int loadMode;

    public void setLoadMode(int mode) {
        this.loadMode = mode;
    }

    public abstract void setProgress(int progress);

    public abstract void onLoaded(int code, BaseActor player);

    public abstract void onFailed();

    public abstract void onComplete();

    /**
     * Subclasses get the name of a handler function to register with the load.
     */
    public abstract void addExtraEventHandler(String functionName);

    @Override
    public void dispose() {
    }
}
