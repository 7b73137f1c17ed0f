/*
 * Acts as a device process. The constructor creates the manifest's providers and the launcher
 * activity, puts the GL proxy in place and sizes the surface; after that, frame, tap, hold and key
 * drive the libgdx loop and its input by hand. Only one host is live at a time. Constructing
 * another ends the last one, which waits for the engine's loads and clears the process-wide
 * singletons of androidx.startup and WorkManager. launchScene is the usual entry point: it runs
 * frames until a scene exists, waits for that scene's loading threads and draws once more.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.hose.Cotton;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.SoundPool;
import android.util.DisplayMetrics;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.text.GameContext;
import app.text.GameEngine;

/**
 * The host's part: Android (Robolectric) launches the launcher activity; then, as a GL thread
 * would, this runs the libgdx loop (create, resize, render) on the GL stand-in and feeds it input.
 */
public final class Host {

	public final ActivityController<Cotton> controller;
	public final Cotton activity;
	public final ApplicationListener listener;
	private final AndroidGraphics graphics;

	/** The host launched last: a new launch ends it first, as a new process would. */
	private static Host last;

	public Host() {
		if (last != null) {
			last.end();
		}
		last = this;
		// the process's start: Android creates the providers the manifest declares (Picasso takes its
		// context from its own, androidx.startup's starts WorkManager); Robolectric creates one only
		// when a ContentResolver first asks for it
		Context app = RuntimeEnvironment.getApplication();
		try {
			// GET_PROVIDERS fills the providers array with what the manifest declares; each
			// provider is built and created with its own info.
			for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
			}
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			// A provider that cannot be found or made fails the launch at once.
			throw new IllegalStateException(e);
		}
		// setup() takes the activity through create, start and resume, and libgdx builds its
		// graphics during those steps.
		controller = Robolectric.buildActivity(Cotton.class).setup();
		activity = controller.get();
		listener = ((AndroidApplication) activity).getApplicationListener();
		graphics = (AndroidGraphics) activity.getGraphics();
		// The GL has to be set before the surface change, because that change creates the
		// listener's resources through it.
		Gdx.gl = Gdx.gl20 = GlStandIn.create();
		// the surface fills the screen, as on a device (the view here is never laid out): create, resize
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		graphics.onSurfaceChanged((GL10) Gdx.gl20, screen.widthPixels, screen.heightPixels);
	}

	/** Launches the program and runs frames until its scene is loaded, and one more. */
	public static Host launchScene() {
		Host host = new Host();
		// Runs at most 300 frames, stopping once the scene manager reports a current scene.
		for (int i = 0; i < 300 && GameContext.getInstance().getSceneAddin().getCurrentScene() == null; i++) {
			host.frame();
		}
		// the scene is set before its load has ended (the hero placed, a continued room's states)
		finishLoads();
		// This frame runs after the load's results have been taken on the main looper.
		host.frame();
		return host;
	}

	/** Waits for the engine's loads on their own threads, and lets the UI thread take their results. */
	private static void finishLoads() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// Matches any thread running code of a class nested in GameEngine, since the name
			// prefix ends in $.
			if (Arrays.stream(thread.getValue()).anyMatch(call -> call.getClassName().startsWith(GameEngine.class.getName() + "$"))) {
				try {
					thread.getKey().join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// Runs what those threads posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * One frame as the GL thread draws it (the frame time, the runnables posted to the GL thread,
	 * the render), then the main looper for a frame's time (the engine's 60 fps), so the clock
	 * that libgdx takes the frame time from moves on.
	 */
	public void frame() {
		graphics.onDrawFrame(null);
		// Advancing the main looper by 16 ms also moves the clock that the next frame's time is
		// taken from.
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
	}

	/**
	 * The end of the program's engine, which the process's end would bring on a device, and of its
	 * WorkManager: one per process, kept by androidx.startup and by WorkManager itself (setDelegate
	 * alone would bring the kept default back), so both are dropped and the next launch's provider
	 * makes one with its own context and files instead of running its work in the ended launch's.
	 */
	public void end() {
		// the process's end would also stop a load on its own thread: here it finishes before the
		// engine ends, so it writes nothing into the next launch
		finishLoads();
		activity.dispose();
		// Clearing both statics and the delegate makes the next launch's provider create fresh
		// instances.
		ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		WorkManagerImpl.setDelegate(null);
	}

	public void tap(int x, int y) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		// One frame between press and release lets the engine see the press; nothing is drawn
		// after the release, so callers run frames themselves.
		frame();
		input.touchUp(x, y, 0, 0);
	}

	/**
	 * A finger pressed at x,y, dragged to x2,y2 after a frame and held there n frames (eachFrame runs
	 * after each), then lifted.
	 */
	public void hold(int x, int y, int x2, int y2, int n, Runnable eachFrame) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		// The drag comes a frame after the press, so the press is handled at its own point first.
		frame();
		input.touchDragged(x2, y2, 0);
		for (int i = 0; i < n; i++) {
			frame();
			eachFrame.run();
		}
		input.touchUp(x2, y2, 0, 0);
		frame();
	}

	/** The sounds played so far (libgdx's pool; it opens them by file descriptor, not by path). */
	public static int soundsPlayed() {
		// Read by reflection from libgdx's audio and from Robolectric's shadow of the pool.
		SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
		return ReflectionHelpers.<List<?>>getField(shadowOf(pool), "playedSounds").size();
	}

	public void key(int keycode) {
		InputProcessor input = Gdx.input.getInputProcessor();
		// Press and release go in with no frame between them or after them.
		input.keyDown(keycode);
		input.keyUp(keycode);
	}
}
