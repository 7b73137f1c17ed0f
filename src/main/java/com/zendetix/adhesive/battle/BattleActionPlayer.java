/*
 * Steps through the frames of a frame sequence one call at a time and draws the current frame, or,
 * for template commands, hands timing and drawing to an animation template. indices[0] holds the
 * frame position and indices[1] the calls spent on it; advance updates both plus the lastFrame and
 * finished flags that the getters expose. playAction and drawAction branch on command type, using
 * these indices for type 0 and the AnimationState built in setSource for type 1. Each draw applies
 * the resource palette overlays first.
 */
package com.zendetix.adhesive.battle;

import com.zendetix.adhesive.palette.Palette;
import com.zendetix.adhesive.palette.PaletteManager;
import com.zendetix.core.util.Disposable;
import com.zendetix.glue.media.AudioClip;
import com.zendetix.glue.media.Graphics;
import com.zendetix.glue.slot.AnimationState;
import com.zendetix.glue.slot.AnimationTemplate;

/**
 * 动画播放控制器<br>
 * 调用逻辑：<br>
 * 步骤1：使用setSource方法来设置播放的模板动画<br>
 * 步骤2：使用reset方法重置数组索引与播放状态<br>
 * 步骤3：使用getCurrentFrame方法可将索引移至最后一帧并获取该帧<br>
 * 步骤4：使用updateFrame方法来更新帧数据<br>
 * 步骤5：需要判断是否为最后一帧，或者是否已经播放完毕，请使用isLastFrame和isFinished<br>
 * 步骤6：如果需要绘制当前帧，请使用drawFrame或者drawFrameMirrored
 */
public class BattleActionPlayer implements Disposable
{
	/**
	 * getIndices returns this array itself, so callers see and can change the live play state.
	 */
	private short[] indices = new short[2];		//动画播放索引
	
	private boolean finished;					//判断动画是否播放完毕
	private boolean lastFrame;					//判断动画是否最后一帧
	
	private Palette[] overlays;					//调色盘
	
	private AnimationState frameState;			//动画附加数据
	private AnimationTemplate currentTemplate;	//动画模板
	
	private AudioClip[] triggers;				//音效库
	
	/**
	 * Neither reset nor setSource clears this total.
	 */
	private float elapsed;						//计时器
	private float step;							//递进度
	
	/**
	 * 构造方法，从资源中取得调色盘和音效库，以备动画播放之用。
	 * @param mgr 动画资源
	 */
	public BattleActionPlayer(AnimationResources mgr)
	{
		overlays=mgr.getOverlays();
		triggers=mgr.getAudioClips();
	}
	
	/**
	 * 释放方法，该方法会将当前播放器释放
	 */
	@Override
	public void dispose()
	{
		// With indices nulled, any later reset, update or draw fails, so the player must not be
		// reused after dispose.
		indices=null;
		overlays=null;
		triggers=null;
		if(frameState!=null)
		{
			frameState.release();
			frameState=null;
		}
	}

	public final short[] getIndices() {
		return indices;
	}
	
	/**
	 * 重置方法，该方法重置当前播放的索引与播放状态
	 */
	public final void reset()
	{
		indices[0]=0;
		indices[1]=0;
		finished=false;
		lastFrame=false;
	}
	
	/**
	 * 将播放索引移至最后一帧并返回该帧
	 * @param source 帧序列
	 * @return 最后一帧
	 */
	public final Frame getCurrentFrame(FrameSequence source)
	{
		Frame[] frames=source.getFrames();
		indices[0]=(short)(frames.length-1);
		return frames[indices[0]];
	}
	
	/**
	 * 设置所需要播放的动画
	 * @param source 模板动画
	 */
	public final void setSource(AnimationTemplate source)
	{
		// Passing the template already set keeps its state, so the animation does not restart; a
		// new one releases the old state first.
		if(currentTemplate!=source)
		{
			if(frameState!=null)
			{
				frameState.release();
			}
			frameState=new AnimationState(source.getDefinition());
			frameState.initialize();
			currentTemplate=source;
			// The template's height is the per-call time step, as AnimPlayer.setSource takes it.
			step=source.getHeight();
		}
	}
	
	/**
	 * 刷新当前的播放索引
	 * @param source 帧序列
	 * @return 播放状态，-1表示没有可播放的帧
	 */
	public final int updateFrame(FrameSequence source)
	{
		return advance(source,null,false);
	}
	
	/**
	 * Returns -1 for no sequence or no frames, 1 after moving to the next frame, 2 after running
	 * past the end, 3 while still dwelling on a frame, 4 in blend mode. For a frame of duration 2
	 * with no trigger, the tick counter goes 0 to 1 and 1 to 2 (returning 3 each time), then
	 * resets as the frame steps (returning 1), so the frame lasts three calls.
	 */
	private int advance(FrameSequence source, FrameTrigger trigger, boolean blend)
	{
		if (source != null)
		{
			
			// A sequence that ended on the previous call restarts at frame 0, so repeated updates
			// loop.
			if (this.finished) this.indices[0]=0;
			
			this.finished = false;
            this.lastFrame = false;

            Frame[] frames = source.getFrames();
            int index=-1;	//返回的播放状态
			short tick = 0;	//当前帧需停留的次数
			int ntick = 0;	//触发器追加的次数
			
			if (frames == null || frames.length == 0) return -1;

            if (this.indices[0] >= frames.length)
            {
                this.indices[0] = 0;
            }

            Frame currentFrame = frames[this.indices[0]];
            
            //当前帧带有音效时播放音效。
            if (currentFrame.hasSounds())
            {
            	// Sounds play only while the tick counter is 0, the first call spent on a frame.
            	if (this.indices[1] == 0) currentFrame.playSounds(this.triggers);
            	if (trigger != null) trigger.onSoundFrame(currentFrame, blend);
            }
            
            if (blend)
            {
            	index = 4;
            }
            else
            {
            	tick = currentFrame.getDuration();

                if (trigger != null)
                {
                    ntick = trigger.getTickOffset(currentFrame);
                    tick += ntick;
                    // The clamp covers offsets below minus the duration: duration 2 and offset -5
                    // give 0, so the frame steps on the next call.
                    if (tick < 0) tick = 0;
                }
                
                if (this.indices[1] < tick)
                {
                    this.indices[1] += 1;
                    index = 3;
                }
                else
                {
                    this.indices[1] = 0;
                    this.indices[0] += 1;

                    if (this.indices[0] == frames.length - 1 || frames.length == 1)
                    {
                        this.lastFrame = true;
                    }

                    if (this.indices[0] < frames.length)
                    {
                        index = 1;
                    }
                    else
                    {
                        // Stepping back keeps indices[0] on the last frame, so getFrame and the
                        // draw methods stay inside the array after the end.
                        this.indices[0] -= 1;
                        this.finished = true;
                        index = 2;
                    }
                }
            }
            return index;
		}
		return -1;
	}
	
	/**
	 * 根据指令类型推进播放：类型0推进指定帧序列的索引，类型1推进模板动画的计时。
	 * @param command 播放指令
	 * @param popIndex 帧序列索引
	 * @param trigger 音效触发器
	 * @param block 为true时不推进帧计数
	 */
	public final void playAction(ActionCommand command, int popIndex, FrameTrigger trigger, boolean block)
	{
		switch (command.getType())
        {
            case 0:
                FrameSequence[] frames = command.getSequences();
                if (popIndex >= 0 && frames != null && popIndex < frames.length)
                {
                    advance(frames[popIndex], trigger, block);
                }
                break;
            case 1:
                AnimationTemplate lib = command.getTemplate();

                // The timer grows by the step that setSource took from the template.
                this.elapsed += this.step;
                // frameState comes from setSource; playAction does not create it.
                lib.update(this.frameState, popIndex, this.elapsed);
                break;
        }
	}
	
	public final void drawAction(Graphics g, ActionCommand command, int popIndex, int x, int y, boolean mirror,float width, float height)
	{
		switch (command.getType())
        {
            case 0:
                FrameSequence[] frames = command.getSequences();
                if (popIndex >= 0 && frames != null && popIndex < frames.length)
                {
                    this.drawFrame(g, frames[popIndex], x, y, mirror,width,height);
                }
                break;
            case 1:
            	command.getTemplate().draw(g, this.frameState, x, y, mirror);
                break;
        }
	}
	
	/**
	 * The current index must lie within this sequence, as it is used without a bounds check.
	 */
	public final void drawFrame(Graphics g, FrameSequence image, int x, int y, boolean mirror,float width, float height)
	{
		PaletteManager.apply(overlays);
        image.getFrames()[this.indices[0]].draw(g, x, y, mirror,width,height);
	}
	
	public final void drawFrameMirrored(Graphics g, FrameSequence image, int x, int y, boolean mirrored,float width, float height)
	{
		PaletteManager.apply(overlays);
        image.getFrames()[this.indices[0]].drawMirrored(g, x, y, mirrored,width,height);
	}
	
	public final void drawSprite(Graphics g, Frame frame, int x, int y, boolean mirror,float width, float height)
	{
		PaletteManager.apply(overlays);
		frame.drawMirrored(g, x, y, mirror,width,height);
	}
	
	public final boolean isLastFrame() {
		return lastFrame;
	}

	public final boolean isFinished() {
		return finished;
	}
	
	public final Frame getFrame(FrameSequence source)
	{
		return source.getFrames()[indices[0]];
	}
}
