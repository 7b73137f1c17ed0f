/*
 * Draws an effect on a Display2 at each paint from either an Animation or a SkeletonActor,
 * counting down the plays left in its SpriteState. attach registers the inner paint callback. Each
 * paint scales the size and offset by the control, draws, then updates the count. At 0, it runs
 * the finish listener with the state set to ViewEvent.EMPTY, removes the callback and disposes
 * itself.
 */
package app.ui.widget;

import app.anim.Animation;
import util.Releasable;
import app.graphics.Canvas;
import app.skeleton.SkeletonActor;

public class SpriteEffect implements Releasable {
    private void drawEffect(Canvas g, Display2 control) {
        Animation action = this.action;
        SpriteState effectState = this.state;
        int width = this.baseWidth;
        int height = this.baseHeight;
        // The offset is scaled by the control's scale and by its ratio taken as a percent: offset
        // 10, scale 2 and ratio 50 give 10.0.
        float translateX = (float) this.offsetX * control.getScaleX() * control.ratioX / 100.0f;
        float translateY = (float) this.offsetY * control.getScaleY() * control.ratioY / 100.0f;
        // Check if scale affects the dimensions
        if (control.getScaleX() != 1.0f || control.getScaleY() != 1.0f) {
            // Sizes change only at a non-unit scale and are cut to an integer: width 30 at scale
            // 1.5 becomes 45.
            width = (int) ((float) width * control.getScaleX());
            height = (int) ((float) height * control.getScaleY());
        }
        // Mirroring the control inverts the effect's own reverse flag, so a reversed effect on a
        // mirrored control is drawn unflipped.
        boolean isXFlipped = control.isMirrored() ? !this.reverse : this.reverse;
        if (action != null) {
            control.drawAnimation(g, effectState, action, width, height, isXFlipped, translateX, translateY, this.repeat);
        } else if (this.frameSource != null) {
            control.drawSkeleton(g, effectState, this.frameSource, width, height, isXFlipped, translateX, translateY, this.repeat);
        }

        // Check if animation is complete
        if (effectState.getFrameCount2() > 0) {
            // An Animation checks for zero before counting down. With maxFrames 1, the wrap takes
            // remaining to 0, and the next paint draws once more, then finishes.
            if (action != null && tryFinish(control)) {
                return;
            }
            // The count drops only on an animation wrap, or for a skeleton when tryAdvance(false)
            // returns true, and never goes below 0.
            if (action != null && effectState.isWrapped() && effectState.remaining > 0) {
                --effectState.remaining;
            } else if (frameSource != null && effectState.tryAdvance(false) && effectState.remaining > 0) {
                --this.state.remaining;
            }

            // A skeleton checks after counting down, so it finishes on the same paint whose
            // advance brings remaining to 0.
            if (action == null && frameSource != null) {
                tryFinish(control);
            }
        }
    }

    /**
     * Drawing starts only when this adds the paint callback; tryFinish later removes that same
     * object.
     */
    public void attach(Display2 control) {
        control.addCallback(this.paintCallback);
    }

    /**
     * At 0, it tears down and returns true. The listener, if any, runs after the control state is
     * set to ViewEvent.EMPTY.
     */
    private boolean tryFinish(Display2 control) {
        if (state.remaining == 0) {
            if (this.finishListener != null) {
                control.setState(ViewEvent.EMPTY);
                control.runCallback(this.finishListener);
            }
            // Removal comes before dispose, which nulls paintCallback.
            control.removeCallback(this.paintCallback);
            dispose();
            return true;
        }
        return false;
    }

    @Override
    public void dispose() {
        this.finishListener = null;
        this.paintCallback = null;
        if (this.state != null) {
            this.state.dispose();
            this.state = null;
        }
        this.action = null;
        this.frameSource = null;
    }

    /**
     * maxFrames is raised to at least 1 below, and the state uses the action's resource bank.
     */
    public SpriteEffect(Animation action, int maxFrames, int width, int height, int offsetX, int offsetY, boolean repeat, boolean reverse, EventCallback listener) {
        this(width, height, offsetX, offsetY, repeat, reverse, listener);
        this.action = action;
        this.state = new SpriteState(action.getBank());
        if (maxFrames < 1) {
            maxFrames = 1;
        }
        this.state.init(maxFrames, true, null);
    }

    // Constructor for skeleton effects.
    public SpriteEffect(SkeletonActor state, int flag, int frameCount, int maxFrames, int width, int height, int offsetX, int offsetY, boolean repeat, boolean reverse, EventCallback listener) {
        // maxFrames is not raised here, so a value below 1 keeps drawEffect from counting down or
        // finishing.
        this(width, height, offsetX, offsetY, repeat, reverse, listener);
        this.frameSource = state;
        this.state = new SpriteState(null);
        this.state.init(maxFrames, true, null);
        this.state.setSource(state);
        this.state.setTrack(flag, false);
        // A frameCount of -1 or less keeps the track's starting position; reset runs in either
        // case.
        if (frameCount > -1) {
            this.state.setPosition(frameCount);
        }
        this.state.reset();
    }

    private SpriteEffect(int baseWidth, int baseHeight, int offsetX, int offsetY, boolean repeat, boolean reverse, EventCallback finishListener) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.repeat = repeat;
        this.reverse = reverse;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.finishListener = finishListener;
    }

    private boolean repeat;
    private boolean reverse;
    private SpriteState state;
    private Animation action;
    private SkeletonActor frameSource;
    private EventCallback finishListener;
    private int baseWidth;
    private int baseHeight;
    private int offsetX;
    private int offsetY;
    /**
     * Each effect has one callback instance, so attach and tryFinish add and remove the same
     * object.
     */
    private PaintCallback paintCallback = new PaintCallback() {
        @Override
        public void onPaint(Object sender, PaintContext context) {
            drawEffect(context.getGraphics(), (Display2) sender);
        }
    };
}
