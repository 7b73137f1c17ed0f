/*
 * An adapter that forwards each mouse event's x, y and mouse type to the owning GameCanvas's input
 * handler. It does not pass on the sender argument.
 */
package com.zendetix.adhesive.view;

import com.zendetix.ui.dispatch.MouseEvent;
import com.zendetix.ui.dispatch.MouseListener;

/**
 * 鼠标事件管理类
 *
 */
final class MouseEventHandler extends MouseListener{

	final GameCanvas owner ;
	
	MouseEventHandler(GameCanvas owner){
		this.owner = owner ;
	}
	@Override
	public void onMouse(Object sender, MouseEvent event) {
		owner.inputHandler.handleMouse(event.getX(),
				event.getY(), event.getMouseType());

	}
}
