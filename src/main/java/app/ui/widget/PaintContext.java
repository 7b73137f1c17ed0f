package app.ui.widget;

import util.Releasable;
import d9.HeaderBase;
import app.graphics.Canvas;

public class PaintContext implements Releasable {
    public void setGraphics(Canvas g) {
        graphics = g;
    }

    @Override
    public void dispose() {
        clipRectangle = null;
    }

    public HeaderBase getClipRectangle() {
        return clipRectangle;
    }

    public Canvas getGraphics() {
        return graphics;
    }

    /**
     * Mutates the single HeaderBase in place, so callers holding getClipRectangle see the change. This
     * throws after dispose.
     */
    public void setClipRectangle(int x, int y, int width, int height) {
        HeaderBase rect = clipRectangle;
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
    }

    private Canvas graphics;
    private HeaderBase clipRectangle = new HeaderBase();
}
