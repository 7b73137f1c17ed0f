/*
 * Slides the camera from the current view centre to a target over a fixed number of updates, then
 * switches the engine to state 1. setTarget must run before start, which divides the distance by
 * the step count.
 */
package app.engine;

import app.sprite.TileMap;
import app.text.GameContext;
import app.text.GameEngine;

public class SpriteSlide extends Actor {
	private int targetX;
	private int targetY;
	private float currentX;
	private float stepX;
	private float currentY;
	private float stepY;
	private int stepsLeft;

	@Override
	public void update() {
		if (stepsLeft == 0) {
			GameEngine engine = GameContext.getEngine();
			engine.switchState(1);
			return;
		}
		--stepsLeft;
		// 平移 x
		currentX += stepX;
		// 平移 y
		currentY += stepY;
		// 调整
		context.moveCamera((int) currentX, (int) currentY);
		context.notifyViewChanged(true);
	}

	@Override
	public void start() {
		super.start();

		// 动作起始位置取决于刚才进入屏幕时的位置
		currentX = TileMap.getOffsetX() + (TileMap.getViewWidth() >> 1);
		currentY = TileMap.getOffsetY() + (TileMap.getViewHeight() >> 1);

		float dx = targetX - currentX;
		float dy = targetY - currentY;
		stepX = dx / stepsLeft;
		stepY = dy / stepsLeft;
	}

	public void setTarget(int targetX, int targetY, int time) {
		this.targetX = targetX;
		this.targetY = targetY;
		stepsLeft = time;
		// Keeping at least one step stops start from dividing by zero.
		if (stepsLeft < 1) {
			stepsLeft = 1;
		}
	}
}
