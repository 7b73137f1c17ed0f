/*
 * Integer rectangle with half-open edges: a point at x + width lies outside, and boxes that only
 * share an edge do not intersect.
 */
package d9;

/**
 * An axis-aligned rectangle in integer pixels: the left/top corner (x, y) and the size.
 * Frames, tile maps and actors use it for boxes, views and regions.
 */
public class HeaderBase {
    /**
     * Shared empty rectangle (all zero) for boxes a frame does not have; never change it.
     */
    public static final HeaderBase EMPTY = new HeaderBase();

    public int x;
    public int y;
    public int width;
    public int height;

    public HeaderBase() {
    }

    public HeaderBase(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Writes into an existing rectangle instead of making a new one, and leaves this one
     * unchanged.
     */
    public void copyTo(HeaderBase other) {
        other.x = this.x;
        other.y = this.y;
        other.width = this.width;
        other.height = this.height;
    }

    /**
     * Moves the rectangle by (dx, dy): boxes are stored relative to their owner's position.
     */
    public void setPosition(int dx, int dy) {
        // Only the corner moves; the size stays as it is.
        this.x += dx;
        this.y += dy;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getRight() {
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }

    /**
     * A zero or negative size counts as empty, so EMPTY is empty.
     */
    public boolean isEmpty() {
        return this.width <= 0 || this.height <= 0;
    }

    /**
     * The right and bottom edges are excluded: for (0, 0, 10, 10), the point (9, 9) is inside and
     * (10, 0) is not.
     */
    public boolean contains(int px, int py) {
        return px >= this.x && py >= this.y && px < this.x + this.width && py < this.y + this.height;
    }

    /**
     * An empty box is never contained, even inside a larger one, while a non-empty box equal to
     * this one is.
     */
    public boolean contains(HeaderBase other) {
        return !other.isEmpty() && other.x >= this.x && other.y >= this.y
                && other.getRight() <= this.getRight() && other.getBottom() <= this.getBottom();
    }

    /**
     * Comparisons are strict: (0, 0, 10, 10) and (10, 0, 5, 5) share an edge but do not intersect.
     */
    public boolean intersects(int left, int top, int w, int h) {
        return left < this.x + this.width && this.x < left + w && top < this.y + this.height && this.y < top + h;
    }

    public boolean intersects(HeaderBase other) {
        return intersects(other.x, other.y, other.width, other.height);
    }
}
