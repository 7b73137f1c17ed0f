/*
 * Table of 39 entries of six floats each: four cubic coefficients, then a minimum and a maximum,
 * plus optional enabled flags. getProperty evaluates an entry's cubic at a level and clamps the
 * result into that entry's range.
 */
package game.data;

import java.io.DataInputStream;

public class PropertyTable implements StreamRecord {

    private float[][] ranges = new float[39][6];
    private boolean[] enabledFlags;

    public PropertyTable(boolean hasFlags) {
        if (hasFlags) {
            // With flags, read consumes one boolean after each entry's floats, so the stream
            // layout depends on this argument.
            this.enabledFlags = new boolean[39];
        }
    }

    /**
     * Tests only the four coefficients; min and max are ignored.
     */
    public static final boolean hasNonZero(float[] coefficients) {
        return (coefficients[0] != 0.0f)
                | (coefficients[1] != 0.0f)
                | (coefficients[2] != 0.0f)
                | (coefficients[3] != 0.0f);
    }

    // Cubic polynomial c0*x^3 + c1*x^2 + c2*x + c3 evaluated at the given level.
    public static final int evaluate(int level, float[] coefficients) {
        // Computed in float and truncated toward zero: coefficients 0, 0, 2, 1.5 at level 3 give
        // 7.5, returned as 7.
        return (int) (coefficients[0] * (float) level * (float) level * (float) level
                + coefficients[1] * (float) level * (float) level
                + coefficients[2] * (float) level
                + coefficients[3]);
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        int i = 0;
        while (i < this.ranges.length) {
            int j = 0;
            while (j < this.ranges[i].length) {
                this.ranges[i][j] = input.readFloat();
                j++;
            }
            if (this.enabledFlags != null) {
                this.enabledFlags[i] = input.readBoolean();
            }
            i++;
        }
        return this;
    }

    public float[] getRange(int index) {
        return this.ranges[index];
    }

    public boolean isEnabled(int index) {
        return this.enabledFlags != null ? this.enabledFlags[index] : false;
    }

    @Override
    public void dispose() {
        this.ranges = null;
        this.enabledFlags = null;
    }

    public int getMaxValue(int index) {
        return (int) this.ranges[index][5];
    }

    public int getMinValue(int index) {
        return (int) this.ranges[index][4];
    }

    public int getProperty(int index, int level) {
        // The minimum is applied first, so if min exceeds max the result is always max.
        return Math.min(this.getMaxValue(index), Math.max(this.getMinValue(index), evaluate(level, this.getRange(index))));
    }
}
