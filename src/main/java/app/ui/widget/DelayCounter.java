/*
 * Reports when a running count equals a target; dispose sets both back to zero.
 */
package app.ui.widget;

import util.Releasable;

// Counts calls up to a target value.
public class DelayCounter implements Releasable {
    public void setCount(int count) {
        this.count = count;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * This is an equality test, so a count set past the target does not report reaching it.
     */
    public boolean isAtTarget() {
        return count == target;
    }

    public void increment() {
        ++count;
    }

    @Override
    public void dispose() {
        count = 0;
        target = 0;
    }

    private int count = 0;
    private int target = 0;
}
