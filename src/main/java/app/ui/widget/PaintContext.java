package app.ui.widget;

import core.Releasable;
import geom.Rect;
import app.graphics.Canvas;

public class PaintContext implements Releasable {
    public void setGraphics(Canvas g) {
        graphics = g;
    }

    @Override
    public void dispose() {
        clipRectangle = null;
    }

    public Rect getClipRectangle() {
        return clipRectangle;
    }

    public Canvas getGraphics() {
        return graphics;
    }

    /**
     * Mutates the single Rect in place, so callers holding getClipRectangle see the change. This
     * throws after dispose.
     */
    public void setClipRectangle(int x, int y, int width, int height) {
        Rect rect = clipRectangle;
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
    }

    private Canvas graphics;
    private Rect clipRectangle = new Rect();
}
