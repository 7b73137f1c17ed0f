/*
 * Holds two one-dimensional passes of width 2·radius+1, the second built from the first's weights,
 * and exposes their arrays. reset and computeAll act on both passes in order, and bind renders
 * both passes against a sprite's texture.
 */
package com.zendetix.glue.blur;

import com.zendetix.glue.gfx.core.Sprite;

public final class GaussianKernel extends Kernel
{
    private Pass1D passX;
    private Pass1D passY;

    public final float[] weightsX;
    public final float[] offsetsX;
    public final float[] weightsY;

    public final int     radius;
    public final int     size;

    public GaussianKernel(int radius)
    {
        this.radius = radius;

        // For example, radius 3 gives a size of 7.
        this.size  = radius * 2 + 1;
        this.passX = new Pass1D(size);
        this.passY = new Pass1D(size, passX.weights);

        this.weightsX = this.passX.weights;
        this.offsetsX = this.passX.offsets;
        this.weightsY = this.passY.offsets;
    }

    public final void reset()
    {
        this.passX.reset();
        this.passY.reset();
    }

    public final void computeAll()
    {
        this.passX.compute();
        this.passY.compute();
    }

    public final void bind(Sprite sprite)
    {
        this.passX.setTexture(sprite.getTexture()).render();
        this.passY.setTexture(sprite.getTexture()).render();
    }
}
