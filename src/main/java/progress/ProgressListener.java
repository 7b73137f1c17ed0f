/*
 * The callback that ListenerGroup.fire calls for each registered step, passing its arguments on
 * unchanged.
 */
package progress;

/**
 * One step of a scene load: it runs with the load's monitor, the share of the progress bar it
 * covers (min to max) and the floor being entered.
 */
public interface ProgressListener {

    public void onProgress(ProgressMonitor monitor, float min, float max, int floor);

}
