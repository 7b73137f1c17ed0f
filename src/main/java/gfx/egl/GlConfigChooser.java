/*
 * chooseConfig queries EGL twice with a loose spec, once for the count and once for the list, then
 * lets selectBestConfig pick one in a single pass. The constructor's fields are the targets the
 * scan compares against. The scratch buffer is shared by every attribute read on the instance.
 */
package gfx.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGL config chooser with minimum depth, stencil and sample counts.
 *
 * Among the configs that meet the depth and stencil minimums it prefers a multisampled (or coverage sampled) one
 * with exactly the requested color sizes, then one with exactly the requested color sizes, then an RGB565 one.
 */
public class GlConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * This spec ignores the sizes passed to the constructor; they only guide selectBestConfig's
     * pick among the matches.
     */
    protected final int[] configSpec;
    protected int redSize, greenSize, blueSize, alphaSize, minDepth, minStencil, minSamples;
    /**
     * Reused by getConfigAttr so attribute queries do not allocate.
     */
    private int[] scratch = new int[1];

    public GlConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil, int samples) {
        redSize = red;
        greenSize = green;
        blueSize = blue;
        alphaSize = alpha;
        minDepth = depth;
        minStencil = stencil;
        minSamples = samples;
        configSpec = new int[] {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE
        };
    }

    private int getConfigAttr(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defValue) {
        // Every caller passes 0 as the default, so a failed query counts as the attribute being
        // absent.
        if (egl.eglGetConfigAttrib(display, config, attribute, scratch)) return scratch[0];
        return defValue;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] holder = new int[1];
        // Query total number of configurations.
        egl.eglChooseConfig(display, configSpec, null, 0, holder);
        int qty = holder[0];
        // The first eglChooseConfig call passes a null array and size 0 only to learn the count;
        // zero matches throws here.
        if (qty <= 0) throw new IllegalArgumentException("No configs match configSpec");
        // Query actual list configurations.
        EGLConfig[] configs = new EGLConfig[qty];
        egl.eglChooseConfig(display, configSpec, configs, qty, holder);
        return selectBestConfig(egl, display, configs);
    }

    public EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        // Each candidate keeps the first config that qualifies, in EGL's order.
        EGLConfig optimal = null, high16 = null, high32 = null;

        for (EGLConfig config : configs) {
            int d = getConfigAttr(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttr(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= minDepth) && (s >= minStencil)) {
                int r = getConfigAttr(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttr(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttr(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttr(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                if ((high16 == null) && (r == 5) && (g == 6) && (b == 5) && (a == 0)) high16 = config;
                if ((optimal == null) && (r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                    optimal = config;
                    // With minSamples 0 the scan stops at the first exact color match, before the
                    // sample checks. high32 also needs exact colors, so it stays null and optimal
                    // is returned.
                    if (minSamples == 0) break;
                }
                int samples = getConfigAttr(egl, display, config, EGL10.EGL_SAMPLES, 0);
                int sampleBuffers = getConfigAttr(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
                // sampleBuffers must be exactly 1, and the sample count must reach the minimum.
                if ((high32 == null) && (sampleBuffers == 1) && (samples >=  minSamples) && (r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                    high32 = config;
                }
                // NVIDIA coverage sampling: 12512 is EGL_COVERAGE_BUFFERS_NV, 12513 is EGL_COVERAGE_SAMPLES_NV.
                sampleBuffers = getConfigAttr(egl, display, config, 12512, 0);
                samples = getConfigAttr(egl, display, config, 12513, 0);
                if ((high32 == null) && (sampleBuffers == 1) && (samples >=  minSamples) && (r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                    high32 = config;
                }
            }
        }
        if (high32 != null) return high32;
        if (optimal != null) return optimal;
        // Returns null when no config meets the depth and stencil minimums with either the exact
        // or the 565 color layout.
        return high16;
    }
}
