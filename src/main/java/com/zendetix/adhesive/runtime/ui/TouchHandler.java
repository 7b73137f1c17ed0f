/*
 * Handles a press on one of a Panel's widgets. While the panel is not scrolling, it resolves the
 * widget and checks the enable and press gates. If the point falls inside the widget's hit area,
 * it records the widget's index and dispatches the panel's press event.
 */
package com.zendetix.adhesive.runtime.ui;

import com.zendetix.gui.animation.Control;
import com.zendetix.gui.animation.PointerEvent;
import com.zendetix.gui.animation.PointerListener;
import com.zendetix.gui.handler.shape.HitArea;

final class TouchHandler extends PointerListener {
	final Panel form;

	TouchHandler(Panel form_) {
		form = form_;
	}

	@Override
	public final void handle(Object sender, PointerEvent event) {
		// Reset first so that a rejected press leaves no stale index.
		form.pressedIndex = -1;
		if (form.scrollSpeed == 0.0f) {
			Control owner = (Control) sender;

			Widget source = Panel.resolveWidget(owner);
			if (!form.allowDisabledPress && !source.isEnabled())
				return;

			if (!form.pressConsumed && form.pressEnabled) {
				HitArea hitArea = source.getHitArea();
				int px = event.getX();
				int py = event.getY();

				// Move the pointer into the widget's own coordinates.
				if (source.hasOwnerOffset() && source != owner) {
					px += owner.getChildOffsetX(source);
					py += owner.getChildOffsetY(source);
				}

				if (hitArea.contains(px, py)) {
					form.pressedIndex = form.getControls().indexOf(source);
					form.pressEvent.setWidget(source);
					form.pressEvent.setSender(owner);
					form.dispatchPress(form.pressEvent);
				}
			}
		}

		// Cleared after the check so that a consumed flag blocks only one press; the
		// disabled-widget return skips this reset.
		form.pressConsumed = false;
	}
}
