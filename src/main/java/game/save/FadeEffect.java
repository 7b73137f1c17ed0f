/*
 * Draws a screen transition over the game world and advances it once per update. setFade stores
 * the mode, per-frame step and frame limit, and reset2 primes the counters for that mode. Each
 * update then moves alpha until the frame limit or the mode's bound is reached. render always
 * draws the world first. It then adds two bars of height alpha at the top and bottom in modes 3
 * and 4, or a full-view fill using alpha in modes 5 and 6, while modes 1 and 2 use the pulse set
 * up by reset2.
 */
package game.save;

import app.sprite.TileMap;
import app.graphics.Canvas;

//淡入淡出效果
public class FadeEffect extends GameWorld{
    /**
     * Bar height for modes 3 and 4, and a fill component between 0 and 255 for modes 5 and 6.
     */
    private int alpha;
    private short duration;
    private short step;
    /**
     * Counts updates since reset2 and is compared against duration.
     */
    private int frameCount;
    private byte mode;

    public FadeEffect(SceneManager sceneManager, GameSaveManager sceneController) {
        super( sceneManager, sceneController);
    }

    @Override
    public void render(Canvas canvas) {
        switch (mode) {
            case 0:
                // Mode 0 resets the draw colour to -1 (opaque white) before drawing.
                canvas.setDrawColor(-1);
                super.render(canvas);
                break;
            case 1:
                super.render(canvas);
                break;
            case 2:
                super.render(canvas);
                break;
            case 3:
            case 4:
                super.render(canvas);
                canvas.setColor(-16777216);
                int width = TileMap.getViewWidth();
                int height = TileMap.getViewHeight();
                int barHeight = alpha;
                // Both bars share the height alpha, so at half the view height they meet in the
                // middle.
                canvas.fillRect(0, 0, width, barHeight);
                canvas.fillRect(0, height - barHeight, width, barHeight);
                break;
            case 5:
            case 6:
                super.render(canvas);
                int width2 = TileMap.getViewWidth();
                int height2 = TileMap.getViewHeight();
                // alpha is passed as the first of four colour components, with the other three
                // fixed at zero.
                canvas.setColor(alpha,0, 0, 0);
                canvas.fillRect(0, 0, width2, height2);
                break;
            default:
                super.render(canvas);
                break;
        }
    }

    /**
     * Must follow setFade, since the branch depends on the stored mode; mode 0 and unknown modes
     * only reset frameCount.
     */
    public void reset2() {
        this.frameCount=0;
        switch (this.mode) {
            case 1:
                setPulse((byte) 1, this.step, this.duration, (byte) 1);
                break;
            case 2:
                setPulse((byte) 1, this.step, this.duration, (byte) 1);
                break;
            case 3:
                this.alpha = 0;
                break;
            case 4:
                if (this.alpha <= 0) {
                    // Mode 4 shrinks the bars, so a spent value restarts it from half the view
                    // height, while a positive alpha left by mode 3 is kept.
                    this.alpha = TileMap.getViewHeight() >> 1;
                    break;
                }
                break;
            case 5:
                // Only a negative value is raised to zero; a positive alpha continues from where
                // it is.
                if (this.alpha <= 0) {
                    this.alpha = 0;
                    break;
                }
                break;
            case 6:
                this.alpha=255;
                break;
        }
    }

    /**
     * Actors are notified and the draw order rebuilt on every call whatever the mode; the result
     * is true while the mode's limits are not reached, and true at once for a disposed world or an
     * unknown mode.
     */
    public boolean update() {
        if (isDisposed()) {
            return true;
        }
        notifyActors();
        rebuildDrawOrder();
        this.frameCount++;
        switch (this.mode) {
            case 0:
                return false;
            case 1:
                if (isPulseIdle()) {
                    return false;
                }
                return true;
            case 2:
                return !isPulseIdle();
            case 3:
                // Example: a view height of 240 gives a bound of 120, and with step 10 and
                // duration 30 the twelfth update reaches 120 and returns false, because both
                // checks must hold to continue; an overshoot is clamped back to the bound.
                int viewHeight = TileMap.getViewHeight() >> 1;
                this.alpha +=this.step;
                if (this.frameCount < this.duration && this.alpha < viewHeight) {
                    return true;
                }
                if (this.alpha > viewHeight) {
                    this.alpha = viewHeight;
                }
                return false;
            case 4:
                this.alpha -=this.step;
                if (this.frameCount < this.duration && this.alpha > 0) {
                    return true;
                }
                if (this.alpha < 0) {
                    this.alpha = 0;
                }
                return false;
            case 5:
                this.alpha =this.alpha+step;
                if (this.frameCount < this.duration && this.alpha < 255) {
                    return true;
                }
                if (this.alpha > 255) {
                    this.alpha = 255;
                }
                return false;
            case 6:
                this.alpha=alpha-step;
                if (this.frameCount < this.duration && this.alpha > 0) {
                    return true;
                }
                // Only an overshoot below zero also switches back to mode 0; landing exactly on
                // zero or reaching the duration keeps mode 6.
                if (this.alpha < 0) {
                    this.alpha = 0;
                    this.mode = 0;
                }
                return false;
        }

        return true;
    }

    /**
     * dir becomes the per-frame step and delay the frame limit; reset2 reads both to prime alpha
     * or the pulse.
     */
    public void setFade(byte mode,short dir,short delay){
        this.mode = mode;
        this.step=dir;
        this.duration=delay;
    }


}
