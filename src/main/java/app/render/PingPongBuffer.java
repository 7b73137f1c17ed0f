/*
 * Alternates drawing between two framebuffers of the same size, so each pass can sample the color
 * texture the other buffer last received. swap ends whichever buffer is still bound, begins the
 * other one, and returns the texture of the buffer that is not bound. endFrame ends the last bound
 * buffer. The constructor allocates its own pair and setBuffers can substitute others, but
 * disposeBuffers frees only the constructor's pair.
 */
package app.render;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import gfx.PixelData;
import gfx.Texture;

public final class PingPongBuffer {

	public int width, height;

	public Texture textureA, textureB;
	public FrameBuffer fboA, fboB;

	private final FrameBuffer bufferA, bufferB;

	public final boolean isDoubleBuffered = true;

	private Texture textureFront, textureBack;
	private FrameBuffer previousFbo, currentFbo;

	private boolean swapped;
	private boolean needsEndA, needsEndB;

	public PingPongBuffer(int width, int height, PixelData.Format depthMode,
			boolean withDepth) {
		bufferA = new FrameBuffer(depthMode, width, height, withDepth);
		bufferB = new FrameBuffer(depthMode, width, height, withDepth);
		setBuffers(bufferA, bufferB);
	}

	private void endPendingFbos() {
		if (needsEndA) {
			fboA.end();
			needsEndA = false;
		}
		if (needsEndB) {
			fboB.end();
			needsEndB = false;
		}
	}

	public Texture getFront() {
		// Returns the color texture of the buffer that the latest swap began.
		return textureBack;
	}

	public FrameBuffer getCurrentFbo() {
		return currentFbo;
	}

	public void setBuffers(FrameBuffer fboA, FrameBuffer fboB) {
		this.fboA = fboA;
		this.fboB = fboB;
		width = this.fboA.getWidth();
		height = this.fboA.getHeight();
		updateTextures();
	}

	public void disposeBuffers() {
		if (isDoubleBuffered) {
			bufferA.dispose();
			bufferB.dispose();
		}
	}

	public Texture swap() {
		endPendingFbos();
		// From the initial state the first swap binds fboA and returns textureB; after reset,
		// swapped is true, so the first swap binds fboB and returns textureA.
		if (swapped) {
			textureFront = textureA;
			previousFbo = fboA;
			textureBack = textureB;
			currentFbo = fboB;
			needsEndB = true;
			currentFbo.begin();
		} else {
			textureFront = textureB;
			previousFbo = fboB;
			textureBack = textureA;
			currentFbo = fboA;
			needsEndA = true;
			currentFbo.begin();
		}
		swapped = !swapped;
		return textureFront;
	}

	public void updateTextures() {
		textureA = fboA.getColorBufferTexture();
		textureB = fboB.getColorBufferTexture();
	}

	public void reset() {
		needsEndA = false;
		needsEndB = false;
		swapped = true;
		textureFront = textureA;
		previousFbo = fboA;
		textureBack = textureB;
		currentFbo = fboB;
	}

	public void endFrame() {
		endPendingFbos();
	}

	public FrameBuffer getPreviousFbo() {
		return previousFbo;
	}
}
