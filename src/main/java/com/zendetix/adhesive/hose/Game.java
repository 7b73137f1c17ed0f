/*
 * Concrete game activity that hands every lifecycle, input and bridge callback straight to the
 * GameContext singleton. The base Application constructor calls onStartGame, so engine is fetched
 * and initialised with this activity before any other callback can reach it. dispose clears that
 * reference, so it has to be the last call forwarded.
 */
package com.zendetix.adhesive.hose;

import app.graphics.Canvas;

import app.text.GameContext;

import com.zendetix.glue.gear.Application;

public class Game extends Application{
	private GameContext engine;

	@Override
	public void onStartGame() {
		// This is assigned while the base constructor is still running; engine has no field
		// initializer, so nothing resets it once the subclass part of construction runs.
		this.engine = GameContext.getInstance();
		this.engine.init(this);
	}

	@Override
	public void onViewportChanged(int width, int height, int screenWidth,
			int screenHeight) {
		// The base class first rescales its overlay, then the engine sees the same four sizes.
		super.onViewportChanged(width, height, screenWidth, screenHeight);
		engine.onViewportChanged(width, height, screenWidth, screenHeight);
	}

	@Override
	public void onPause2() {
		engine.pause();
	}

	@Override
	public void dispose() {
		engine.dispose();
		engine = null;
	}

	@Override
	public void setViewSize(int width, int height) {
		// The base class stores width and height for getWidth and getHeight before the engine is
		// told.
		super.setViewSize(width, height);
		engine.setViewSize(width, height);
	}

	@Override
	public void onTouchDown(float x, float y) {
		engine.onTouchDown(x, y);
	}

	@Override
	public void onTouchDragged(float x, float y, float dx, float dy) {
		engine.onTouchDragged(x, y, dx, dy);
	}

	@Override
	public void onQuad(float x, float y, float width, float height, float p1,
			float p2, float p3, float p4) {
		engine.onQuad(x, y, width, height, p1, p2, p3, p4);
	}
	
	@Override
	public void onAccelerate(float ax, float ay) {
		engine.onAccelerate(ax, ay);
	}

	@Override
	public void onTouchUp(float x, float y, int i) {
		engine.onTouchUp(x, y, i);
	}

	@Override
	public void keyPressed(int key) {
		engine.keyPressed(key);
	}

	@Override
	public void keyReleased(int key) {
		engine.keyReleased(key);
	}

	@Override
	public void onTouchPressed(int x, int y, int i) {
		engine.onTouchPressed(x, y, i);
	}

	@Override
	public void onTouchMoved(float x, float y, int z, int i) {
		engine.onTouchMoved(x, y, z, i);
	}

	@Override
	public void onMessage(Canvas canvas) {
		engine.onMessage(canvas);
	}
	
	@Override
	public void onScrolled(int dx, int dy, int tag) {
		engine.onScrolled(dx, dy, tag);
	}
	
	@Override
	public void onFling(int dx, int dy, int tag) {
		engine.onFling(dx, dy, tag);
	}
	
	@Override
	public final Object invokeFunctionForThirdparty(String method, Object... args) throws Exception {
		// The method is looked up through the engine's bridge; any exception it throws reaches the
		// caller unchanged.
		return engine.getBridge().invoke(method, args);
	}

}
