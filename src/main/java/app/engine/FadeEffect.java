package app.engine;

import app.text.GameContext;
import app.text.GameEngine;
import app.entity.Entity;

public class FadeEffect extends Actor {
	private float progress;
	private float speed;
	private short targetValue;
	private int posX;
	private int posY;
	private byte mode;

	@Override
	public void update() {
		GameContext engine = GameContext.getEngine();
		// The direction of speed decides whether to stop on reaching or passing the target.
		// Progress is 0..1 while target is on a 0..100 scale.
		if (speed > 0.0f) {
			if (progress * 100 >= targetValue) {
				engine.switchState(1);
				return;
			}
		} else {
			if (progress * 100 <= targetValue) {
				engine.switchState(1);
				return;
			}
		}
		progress += speed;
		Entity renderer = engine.getRenderer();
		switch (mode) {
		case 0:
			renderer.applyFade(posX, posY, progress);
			break;
		case 1:
			renderer.applyReverseFade(posX, posY, progress);
			break;

		}

		context.notifyViewChanged(true);
	}

	/*
	 * x:x y:y start:此次行动开始时的透明度(0~100) target:目标透明度 timeout:此次行动逐帧效果执行时间
	 * type:变更方式
	 */
	public void configure(int x, int y, short start, short target, short timeout,
			byte type) {
		this.posX = x;
		this.posY = y;
		this.mode = type;
		progress = (start / 100.0f);
		targetValue = target;
		// This gives a change per frame on the same 0..1 scale as progress. A
		// timeout of 0 would divide by zero.
		speed = (float) (target - start) / timeout / 100.0f;
	}
}
