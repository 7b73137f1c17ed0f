package app.text;

import app.graphics.Canvas;

import com.zendetix.glue.gear.Application;

import game.core.Sizable;

/**
 * The engine's singleton, as the host (Game) reaches it: the application, the device and virtual
 * sizes, the frame and the input callbacks. The engine's body (GameEngine) joins it with the
 * engine's files.
 */
public class GameContext implements Sizable {

	private static GameContext instance;

	private Application application;

	private int deviceWidth;
	private int deviceHeight;
	private int virtualWidth;
	private int virtualHeight;

	/** Seconds since loading finished, as the renderer reports them each frame. */
	private float runTime;

	private long frameCount;

	private boolean paused;

	public static GameContext getInstance() {
		if (instance == null) {
			instance = new GameContext();
		}
		return instance;
	}

	public void init(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	public void onViewportChanged(int deviceWidth, int deviceHeight, int virtualWidth, int virtualHeight) {
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
	}

	public void setViewSize(int width, int height) {
		deviceWidth = width;
		deviceHeight = height;
	}

	public void onMessage(Canvas canvas) {
		frameCount++;
	}

	public long getFrameCount() {
		return frameCount;
	}

	public int getVirtualWidth() {
		return virtualWidth;
	}

	public int getVirtualHeight() {
		return virtualHeight;
	}

	@Override
	public void setScale(float seconds) {
		runTime = seconds;
		paused = false;
	}

	@Override
	public void resetScale() {
		runTime = 0;
	}

	public void pause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void dispose() {
		application = null;
		instance = null;
	}

	public void onTouchDown(float x, float y) {
	}

	public void onTouchDragged(float x, float y, float dx, float dy) {
	}

	public void onQuad(float x, float y, float width, float height, float p1, float p2, float p3, float p4) {
	}

	public void onAccelerate(float ax, float ay) {
	}

	public void onTouchUp(float x, float y, int i) {
	}

	public void keyPressed(int key) {
	}

	public void keyReleased(int key) {
	}

	public void onTouchPressed(int x, int y, int pointer) {
	}

	public void onTouchMoved(float x, float y, int z, int i) {
	}

	public void onScrolled(int x, int y, int pointer) {
	}

	public void onFling(int x, int y, int pointer) {
	}

	public Bridge getBridge() {
		return new Bridge() {
			@Override
			public Object invoke(String method, Object... args) {
				return null;
			}
		};
	}

	/** A call from outside code into the game's script functions. */
	public interface Bridge {
		Object invoke(String method, Object... args) throws Exception;
	}
}
