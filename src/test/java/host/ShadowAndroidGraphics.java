/*
 * Replaces two methods of libgdx's AndroidGraphics under Robolectric. The surface view is built
 * without a renderer and requests for rendering are ignored, so frames happen only when Host.frame
 * calls onDrawFrame.
 */
package host;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no EGL: libgdx's view is made without a renderer, so no GL thread starts, and the
 * host drives the libgdx loop itself (Host).
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	/**
	 * Uses the view constructor that takes only a context and a strategy.
	 */
	@Implementation
	protected GLSurfaceView20 createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy strategy) {
		return new GLSurfaceView20(application.getContext(), strategy);
	}

	/** A runnable posted to the GL thread asks for a frame: the host runs one each frame() anyway. */
	@Implementation
	protected void requestRendering() {
	}
}
