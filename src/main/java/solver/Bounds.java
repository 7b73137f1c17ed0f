/*
 * Describes a region of a binary bitmap by four corners: an upper and a lower point on the left
 * side (lowStart, highStart) and on the right side (lowEnd, highEnd). The constructor derives the
 * minimum and maximum x and y from them once and fills in a missing side from the other one. No
 * method changes an instance after construction; union and expand return new Bounds.
 */
package solver;

import binarizer.BinaryBitmap;
import common.BoundsException;
import common.Coordinate;

final class Bounds {
    private final Coordinate highEnd;
    private final Coordinate lowEnd;
    private final Coordinate highStart;
    private final int maxX;
    private final Coordinate lowStart;
    private final int minX;
    private final BinaryBitmap grid;
    private final int minY;
    private final int maxY;

    Bounds(BinaryBitmap grid, Coordinate lowStart, Coordinate highStart, Coordinate lowEnd, Coordinate highEnd) throws BoundsException {

        boolean missingLeft = lowStart == null || highStart == null;
        boolean missingRight = lowEnd == null || highEnd == null;

        // At least one complete side is needed; with both sides missing there is nothing to build
        // the region from, so BoundsException is thrown.
        if (missingLeft && missingRight) throw BoundsException.create();

        // A missing side is placed on the bitmap's outer column with the other side's y values.
        // Example: width 100, lowStart (10,5) and highStart (12,40) with no right side give lowEnd
        // (99,5) and highEnd (99,40).
        if (missingLeft) {
            lowStart = new Coordinate(0, lowEnd.getY());
            highStart = new Coordinate(0, highEnd.getY());
        } else if (missingRight) {
            lowEnd = new Coordinate(grid.getWidth() - 1, lowStart.getY());
            highEnd = new Coordinate(grid.getWidth() - 1, highStart.getY());
        }

        this.grid = grid;
        this.lowStart = lowStart;
        this.highStart = highStart;
        this.lowEnd = lowEnd;
        this.highEnd = highEnd;

        // minX comes only from the left corners and maxX only from the right ones, so the example
        // above gives minX 10, maxX 99, minY 5 and maxY 40.
        this.minX = (int) Math.min(lowStart.getX(), highStart.getX());
        this.maxX = (int) Math.max(lowEnd.getX(), highEnd.getX());
        this.minY = (int) Math.min(lowStart.getY(), lowEnd.getY());
        this.maxY = (int) Math.max(highStart.getY(), highEnd.getY());
    }

    /**
     * Joins the left side of bounds1 with the right side of bounds2 over bounds1's bitmap; a null
     * argument returns the other one unchanged, and two nulls give null.
     */
    static Bounds union(final Bounds bounds1, final Bounds bounds2) throws BoundsException {
        if (bounds1 == null) return bounds2;
        if (bounds2 == null) return bounds1;
        return new Bounds(bounds1.grid, bounds1.lowStart, bounds1.highStart, bounds2.lowEnd, bounds2.highEnd);
    }

    int getMinX() {
        return this.minX;
    }

    int getMinY() {
        return this.minY;
    }

    int getMaxY() {
        return this.maxY;
    }

    Coordinate getHighEnd() {
        return this.highEnd;
    }

    Coordinate getLowEnd() {
        return this.lowEnd;
    }

    Coordinate getHighStart() {
        return this.highStart;
    }

    int getMaxX() {
        return this.maxX;
    }

    Coordinate getLowStart() {
        return this.lowStart;
    }

    Bounds expand(int toUp, int toDown, boolean isLeft) throws BoundsException {

        Coordinate lowStart = this.lowStart;
        Coordinate highStart = this.highStart;
        Coordinate lowEnd = this.lowEnd;
        Coordinate highEnd = this.highEnd;

        if (toUp > 0) {
            Coordinate c = isLeft ? lowStart : lowEnd;
            int y = (int) c.getY() - toUp;
            y = y < 0 ? 0 : y;

            c = new Coordinate(c.getX(), y);

            if (isLeft) {
                lowStart = c;
            } else {
                lowEnd = c;
            }
        }
        if (toDown > 0) {
            Coordinate c = isLeft ? highStart : highEnd;
            int y = (int) c.getY() + toDown;
            y = y >= grid.getHeight() ? grid.getHeight() - 1 : y;

            c = new Coordinate(c.getX(), y);

            if (isLeft) {
                highStart = c;
            } else {
                highEnd = c;
            }
        }

        // The new Bounds recomputes the minima and maxima from the moved corners.
        return new Bounds(grid, lowStart, highStart, lowEnd, highEnd);
    }

    /**
     * Copies every field directly, including the derived minima and maxima, without recomputing
     * them.
     */
    Bounds(Bounds copy) {
        this.grid = copy.grid;
        this.lowStart = copy.getLowStart();
        this.highStart = copy.getHighStart();
        this.lowEnd = copy.getLowEnd();
        this.highEnd = copy.getHighEnd();
        this.minY = copy.getMinY();
        this.maxX = copy.getMaxX();
        this.minX = copy.getMinX();
        this.maxY = copy.getMaxY();
    }

}
