/*
 * Answers every GL20 and GL10 call through one dynamic proxy, so that libgdx can create and draw
 * without a GPU. Draw calls are counted in a static counter that all hosts share and that nothing
 * resets.
 */
package host;

import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's GL (GL20, and GL10 for the surface's calls): no GPU here. Names come from a counter,
 * shaders report compiled and programs linked, and every other call does nothing. It counts the draw calls it is given.
 */
public final class GlStandIn {

	public static final AtomicInteger draws = new AtomicInteger();

	public static GL20 create() {
		// Each proxy numbers its objects from 1, so no generated handle is 0.
		final AtomicInteger names = new AtomicInteger();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("glGen") || name.startsWith("glCreate")) {
						return names.incrementAndGet();
					}
					if (name.startsWith("glDraw")) {
						draws.incrementAndGet();
					}
					// Writing 1 into the status buffer makes every shader compile and every
					// program link report success.
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
						((IntBuffer) args[2]).put(0, 1);
					}
					if (name.equals("glCheckFramebufferStatus")) {
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					}
					// Any other result follows from the return type, and void methods get null.
					Class<?> type = method.getReturnType();
					if (type == String.class) {
						return "";
					}
					if (type == int.class) {
						return 0;
					}
					if (type == boolean.class) {
						return false;
					}
					return null;
				});
	}
}
