/*
 * Lets a FadeEffect play before the script. The script waits while the effect's update returns
 * true, and drawing always goes through the effect.
 */
package app.engine;

import app.graphics.Canvas;
import game.save.FadeEffect;

public class DelegateActor extends Actor {
    private FadeEffect delegate;

    @Override
    public void update() {
        if (!this.delegate.update()) {
            super.update();
        }

    }

    @Override
    public void forward(Canvas canvas) {
        this.delegate.render(canvas);
    }

    @Override
    public void start() {
        super.start();
        this.delegate.reset2();
    }

    /**
     * Must be called before start, which resets the attached effect.
     */
    public void attach(FadeEffect effect, byte mode, short from, short to) {
        this.delegate = effect;
        effect.setFade(mode, from, to);
    }
}
