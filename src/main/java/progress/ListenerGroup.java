/*
 * Collects load steps and calls each with the same monitor, range and floor. Dispose empties the
 * list, so the group can be filled again.
 */
package progress;

import java.util.ArrayList;
import java.util.List;
import util.Releasable;

/**
 * Load steps run in the order they were added.
 */
public class ListenerGroup implements Releasable {

    private List<ProgressListener> listeners = new ArrayList<ProgressListener>();

    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void fire(ProgressMonitor monitor, float min, float max, int floor) {
        // Size is read on every pass, so a listener added while firing also runs in this pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProgress(monitor, min, max, floor);
        }
    }

    @Override
    public void dispose() {
        listeners.clear();
    }
}
