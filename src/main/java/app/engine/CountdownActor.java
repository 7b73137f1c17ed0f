/*
 * Holds off the script for count ticks and updates only the world. With a count of 3, Actor.update
 * first runs on the fourth tick.
 */
package app.engine;

public class CountdownActor extends Actor {
    private int count;

    @Override
    public void update() {
        if (this.count > 0) {
            --this.count;
            this.context.updateAll(false);
        } else {
            super.update();
        }

    }

    public void setCount(int count) {
        this.count = count;
    }
}
