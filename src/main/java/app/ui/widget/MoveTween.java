/*
 * Holds the values for a linear move from a start point to an end point over a duration: a step
 * per unit on each axis, a loop flag and a finish listener.
 */
package app.ui.widget;

import util.Releasable;

public class MoveTween implements Releasable {
    public MoveTween(int startX, int startY, int endX, int endY, int duration, EventCallback finishListener, boolean loop) {
        this.duration = duration;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.listener = finishListener;
        // The step is the distance per unit of duration: x from 0 to 100 over 20 gives 5.0.
        this.stepX = (float) (endX - startX) / (float) duration;
        this.stepY = (float) (endY - startY) / (float) duration;
        this.loop = loop;
    }

    @Override
    public void dispose() {
        // dispose resets elapsed and drops the listener but keeps the geometry and steps.
        this.elapsed = 0;
        this.listener = null;
    }

    public int elapsed = 0;
    public int duration;
    public int endX;
    public int endY;
    public float startX;
    public float startY;
    public boolean loop;
    public EventCallback listener;
    public float stepX;
    public float stepY;
}
