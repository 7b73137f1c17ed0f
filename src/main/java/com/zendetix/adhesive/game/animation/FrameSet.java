/*
 * Keeps one frame set of a frame animation: its type, its X and Y scale and its frames, loaded
 * from a stream and drawn with the source array given at construction. readState must run before
 * draw or dispose, since frames is assigned only there. draw installs this set's sources in
 * Frame's static slot and then draws each frame in order at the same position.
 */
package com.zendetix.adhesive.game.animation;

import com.zendetix.adhesive.animation.Frame;
import com.zendetix.adhesive.animation.FrameSource;
import com.zendetix.core.lang.Disposable;
import com.zendetix.glue.graphics.Graphics;
import com.zendetix.util.io.Loadable;

import java.io.DataInputStream;

/**
 * 帧动画编辑器帧集合的数据
 */
public final class FrameSet implements Disposable, Loadable {

	/**
	 * 帧资源
	 */
	private FrameSource[] sources;

	/**
	 * 类型
	 */
	private short type;

	/**
	 * 缩放X
	 */
	private float scaleX = 1;

	/**
	 * 缩放Y
	 */
	private float scaleY = 1;

	/**
	 * 帧数据
	 */
	private Frame[] frames;

	/**
	 * 构造方法
	 * @param sources
	 */
	public FrameSet(FrameSource[] sources) {
		this.sources = sources;
	}

	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		type = buf.readShort();
		// Scales are stored in hundredths: 150 becomes 1.5 and 100 becomes 1.0. Before loading,
		// both stay at 1.
		scaleX = buf.readShort() / 100f;
		scaleY = buf.readShort() / 100f;
		// A negative count makes the array allocation throw. A count of 0 gives an empty set that
		// draws nothing.
		short len = buf.readShort();
		frames = new Frame[len];
		for(int i=0;i<len;i++) {
			frames[i] = Frame.read(buf);
		}
	}

	/**
	 * 获取类型
	 * @return
	 */
	public final short getType() {
		return type;
	}

	/**
	 * 获取帧数据节点集合
	 * @return
	 */
	public final Frame[] getFrames() {
		return frames;
	}

	/**
	 * 绘制方法
	 * @param canvas
	 * @param x
	 * @param y
	 */
	public final void draw(Graphics canvas, int x, int y) {
		// Frame holds its sources statically, so they are set again before every draw in case
		// another set replaced them.
		Frame.setSources(sources);

		for(int i=0;i<frames.length;i++) {
			frames[i].draw(canvas, x, y, false, scaleX, scaleY);
		}
	}

	/**
	 * 资源释放
	 */
	@Override
	public final void dispose() {
		sources = null;

		for(int i=0;i<frames.length;i++) {
			frames[i] = null;
		}
		frames = null;
	}
}
