/*
 * Engine singleton adapted to the host's callbacks. getInstance creates it on first use and the
 * aliases all return it. dispose clears it, so the next call builds a new engine. Nothing runs
 * until the first viewport call sets started and initialises the engine. From then on, each frame
 * paints the game when no game form does, then runs the engine's frame. Host input calls are
 * mapped to engine calls, and several are ignored.
 */
package app.text;

import app.entity.Entity;
import app.graphics.Canvas;
import app.scrolllist.Dialog2;

import com.zendetix.glue.gear.Application;

import game.core.Sizable;

/**
 * The engine's singleton, as the host (Game) and the game's files reach it: GameEngine is its body.
 * The host's callbacks arrive here under the host's names and go on to the engine's: the viewport
 * starts the engine (add-ins, hs_main, states), each frame updates and paints the current state,
 * the pointer events become the engine's touches.
 */
public class GameContext extends GameEngine implements Sizable {

	private static GameContext instance;

	/** Seconds since loading finished, as the renderer reports them each frame. */
	private float runTime;

	private boolean started;

	/** The screen-effect renderers the game states and event actions drive. */
	private Entity entity = new Entity();

	public static GameContext getInstance() {
		if (instance == null) {
			instance = new GameContext();
		}
		return instance;
	}

	public static GameContext getEngine() {
		return getInstance();
	}

	public static GameContext current() {
		return getInstance();
	}

	public static GameContext getCurrent() {
		return getInstance();
	}

	/**
	 * Called from the host's constructor, before it has a context: only the application is kept;
	 * the engine starts once the viewport is known.
	 */
	public void init(Application application) {
		setApplication(application);
	}

	/**
	 * The first call starts the engine with the device and virtual sizes; later calls (a resize)
	 * only change the device size.
	 */
	public void onViewportChanged(int deviceWidth, int deviceHeight, int virtualWidth, int virtualHeight) {
		// The first call fixes the virtual size; later calls can change only the device size.
		if (!started) {
			started = true;
			init(deviceWidth, deviceHeight, virtualWidth, virtualHeight);
		} else {
			setDeviceSize(deviceWidth, deviceHeight);
		}
	}

	public void setViewSize(int width, int height) {
		// Before the engine has started, the size is dropped; the first viewport call supplies it
		// instead.
		if (started) {
			setDeviceSize(width, height);
		}
	}

	/**
	 * One frame: once a scene is loaded the current game state updates and paints, then the UI and
	 * the timers run.
	 */
	public void onMessage(Canvas canvas) {
		if (started) {
			// A game form set by the script paints the game itself, among the UI's forms.
			if (getState(0) != null && getState(0).getContext() != null && getGameForm() == null) {
				gamePaint(canvas);
			}
			onFrame(canvas);
		}
	}

	/** The game, then the screen fade over it (below the dialogs when a game form paints it). */
	@Override
	public void gamePaint(Canvas canvas) {
		super.gamePaint(canvas);
		entity.paint(canvas, getVirtualWidth(), getVirtualHeight());
	}

	/** Frames the host has run through the engine since it started. */
	public long getFrameCount() {
		// Returns the engine's getRuntime value; runTime is a separate field, set by setScale.
		return getRuntime();
	}

	@Override
	public void setScale(float seconds) {
		runTime = seconds;
	}

	@Override
	public void resetScale() {
		runTime = 0;
	}

	/** The host's back key: the exit dialog. */
	public void pause() {
		exitGameMessageBox();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clearing the static lets getInstance build a fresh engine afterwards.
		instance = null;
	}

	public Entity getEntity() {
		return entity;
	}

	public Entity getRenderer() {
		// All three getters return the one Entity created with the engine.
		return entity;
	}

	public Entity getSpriteRenderer() {
		return entity;
	}

	/** The dialog on top of the UI, the one the game's actions hide or close. */
	public Dialog2 getDialog() {
		return getUIAddin().getActiveForm();
	}

	public void onTouchDown(float x, float y) {
		// The host's touch-down and drag reach the engine as onLongPress with 0 and as onScroll
		// with the step only; the drag's position is dropped.
		onLongPress(x, y, 0);
	}

	public void onTouchDragged(float x, float y, float dx, float dy) {
		onScroll(dx, dy);
	}

	public void onQuad(float x, float y, float width, float height, float p1, float p2, float p3, float p4) {
		// Only the first four values are passed on; p1 to p4 are ignored.
		onPinch(x, y, width, height);
	}

	public void onAccelerate(float ax, float ay) {
	}

	public void onTouchUp(float x, float y, int i) {
	}

	/** The host's raw pointer: down, dragged and up, in device pixels. */
	public void onTouchPressed(int x, int y, int pointer) {
		// Pointer down, move and up reach the engine through onTouchPressed, onScrolled and
		// onFling, as touchDown, touchMove and touchUp with the pointer id.
		touchDown(x, y, pointer);
	}

	public void onTouchMoved(float x, float y, int z, int i) {
	}

	public void onScrolled(int x, int y, int pointer) {
		touchMove(x, y, pointer);
	}

	public void onFling(int x, int y, int pointer) {
		touchUp(x, y, pointer);
	}

	public Bridge getBridge() {
		// A new bridge on each call; each invoke asks the script add-in for the function by name,
		// and any exception reaches the caller.
		return new Bridge() {
			@Override
			public Object invoke(String method, Object... args) throws Exception {
				return getJsAddin().callFunction(method, args);
			}
		};
	}

	/** A call from outside code into the game's script functions. */
	public interface Bridge {
		Object invoke(String method, Object... args) throws Exception;
	}
}
