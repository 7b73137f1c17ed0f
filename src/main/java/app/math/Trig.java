/*
 * Thin wrappers that pass whole degrees to libGDX MathUtils.sinDeg and cosDeg as floats.
 */
package app.math;

import com.badlogic.gdx.math.MathUtils;

/**
 * Sine and cosine of whole degrees.
 */
public final class Trig {

    public static float sin(int degrees) {
        return MathUtils.sinDeg(degrees);
    }

    public static float cos(int degrees) {
        return MathUtils.cosDeg(degrees);
    }
}
