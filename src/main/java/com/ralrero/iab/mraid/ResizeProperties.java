/*
 * Mutable holder for the size, offsets, close-button position and offscreen policy of an MRAID
 * resize request, with a toString that lists every field.
 */
package com.ralrero.iab.mraid;

// MRAID model object containing the properties for an MRAID resize operation.
final class ResizeProperties {
    public int width = 0;
    public int height = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public ClosePosition customClosePosition;
    public boolean allowOffscreen;

    /**
     * Defaults to a top-right close position with offscreen placement allowed; width, height and
     * both offsets stay 0 until they are assigned.
     */
    public ResizeProperties() {
        this(ClosePosition.TopRight);
    }

    private ResizeProperties(ClosePosition closePosition) {
        customClosePosition = closePosition;
        allowOffscreen = true;
    }

    @Override
    public final String toString() {
        return "MRAIDResizeProperties{"
                + "width="
                + width
                + ", height="
                + height
                + ", offsetX="
                + offsetX
                + ", offsetY="
                + offsetY
                + ", customClosePosition="
                + customClosePosition
                + ", allowOffscreen="
                + allowOffscreen
                + '}';
    }
}
