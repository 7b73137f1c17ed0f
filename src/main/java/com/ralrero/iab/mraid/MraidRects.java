/*
 * Holds the set of rectangles an MRAID container tracks, all created empty and then changed in
 * place, so references held by callers see later updates. updateRect rewrites a pixel rectangle
 * from left, top, width and height. It also writes the same edges, scaled through DensityScaler
 * with the density read at construction, into a second rectangle that the caller supplies.
 */
package com.ralrero.iab.mraid;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.layout.DensityScaler;

// MRAID model object encapsulating a set of Rectangles of interest.
public final class MraidRects {
    @NonNull
    final Rect screenRect;
    @NonNull
    final Rect layoutRect;

    @NonNull
    final Rect maxSizeRect;

    @NonNull
    final Rect defaultRect;
    @NonNull
    final Rect currentRect;

    @NonNull
    final Rect visibleRect;
    @NonNull
    final Rect resizeRect;
    @NonNull
    final Rect closeRect;

    /**
     * Read once in the constructor, so a later change in display density does not affect scaling.
     */
    private final float density;

    public MraidRects(@NonNull Context context) {
        density = context.getResources().getDisplayMetrics().density;

        screenRect = new Rect();
        layoutRect = new Rect();
        maxSizeRect = new Rect();
        defaultRect = new Rect();
        currentRect = new Rect();
        visibleRect = new Rect();
        resizeRect = new Rect();
        closeRect = new Rect();
    }

    /**
     * Returns false and touches neither rectangle when the edges already match. For example, left
     * 10, top 20, width 100, height 50 matches a rect of (10, 20, 110, 70). True therefore means
     * the destination actually changed.
     */
    final boolean updateRect(
            Rect dstRect,
            Rect scaledRect,
            int left,
            int top,
            int width,
            int height) {
        boolean result;
        if (dstRect.left == left
                && dstRect.top == top
                && dstRect.right == left + width
                && dstRect.bottom == top + height) {
            result = false;
        } else {
            dstRect.set(left, top, left + width, top + height);

            scaleRect(dstRect, scaledRect);

            result = true;
        }

        return result;
    }

    @VisibleForTesting
    final void scaleRect(Rect dst, Rect src) {
        src.set(
                DensityScaler.scale(dst.left, density),
                DensityScaler.scale(dst.top, density),
                DensityScaler.scale(dst.right, density),
                DensityScaler.scale(dst.bottom, density));
    }
}
