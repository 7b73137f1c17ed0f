/*
 * Adds to the widget effect factory a method that builds an Animation from a canvas, sprite state
 * and numeric parameters.
 */
package app.view;

import app.anim.Animation;
import app.graphics.Canvas;
import app.ui.widget.SpriteState;

public abstract interface EffectFactory
  extends app.ui.widget.EffectFactory
{
  public abstract Animation create(Canvas paramCanvas, SpriteState paramSpriteState, int paramInt1, int paramInt2, float paramFloat1, float paramFloat2, boolean paramBoolean);
}
