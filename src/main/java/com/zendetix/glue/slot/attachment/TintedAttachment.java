/*
 * An attachment that stores a vertex array, enabled and locked flags, and a color that starts as
 * RGBA (1, 0.5, 0, 1). The vertices start null and both flags start false. `getColor` returns the
 * live `Color`, so callers change it in place.
 */
package com.zendetix.glue.slot.attachment;

import com.badlogic.gdx.graphics.Color;

/** An attachment with vertices, two flags and a color.
 */
public final class TintedAttachment extends BaseAttachment {
    float[] vertices;
	boolean enabled;
	boolean locked;
    final Color color = new Color(1, 0.5f, 0, 1);
	
	public TintedAttachment(String name) {
		super(name);
	}

	public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }
    public final float[] getVertices() {
        return vertices;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array are seen through
     * `getVertices`.
     */
    public final void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public final Color getColor() {
		return color;
	}
}
