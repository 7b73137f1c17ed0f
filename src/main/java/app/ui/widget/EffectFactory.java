/*
 * Contract for building an effect Animation from a canvas, sprite state, size and offset, and for
 * exposing its bank and disposal status.
 */
package app.ui.widget;

import app.anim.Animation;
import app.anim.ResourceBank;
import app.graphics.Canvas;

public interface EffectFactory {
	boolean isDisposed();

	ResourceBank getResourceBank();

	Animation createView(Canvas g, SpriteState state, int width, int height, float offsetX, float offsetY);
}
