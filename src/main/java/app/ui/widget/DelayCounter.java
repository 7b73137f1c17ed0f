package app.ui.widget;

import core.Releasable;

// Counts calls up to a target value.
public class DelayCounter implements Releasable {
    public void setCount(int count) {
        this.count = count;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Exact equality, so a count that passes the target never matches again.
     */
    public boolean isAtTarget() {
        return count == target;
    }

    public void increment() {
        ++count;
    }

    private int count = 0;
    private int target = 0;
}
