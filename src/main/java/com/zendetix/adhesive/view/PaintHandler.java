/*
 * An adapter that passes each paint event, with its sender, unchanged to the owning GameCanvas's
 * gamePaint method.
 */
package com.zendetix.adhesive.view;

import com.zendetix.ui.dispatch.PaintEvent;
import com.zendetix.ui.dispatch.PaintListener;

/**
 * GAME窗体绘制处理
 *
 */
final class PaintHandler extends PaintListener{

	final GameCanvas owner ;
	
	PaintHandler(GameCanvas owner){
		this.owner = owner ;
	}

	@Override
	public void onPaint(Object sender, PaintEvent event) {
		owner.gamePaint(sender,event);
	}
}
