/*
 * Wraps a libgdx ParticleEffect with a stage position. The template constructor keeps the
 * textures, while the copy constructor clones the effect, starts an empty texture list and takes
 * the template's source, so every copy, even a copy of a copy, matches its original through
 * isSameAs. start marks the symbol in use and, when it is relative, stores its offset from the
 * anchor; draw then places it at the anchor plus that offset, flips y for libgdx, steps the
 * particles and draws them. close only detaches the anchor and listener, reset also rewinds the
 * effect, and dispose frees the textures this instance holds.
 */
package symbol;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import app.graphics.Canvas;
import app.graphics.ScaledCanvas;
import app.graphics.Texture;
import util.Releasable;

/**
 * One particle effect placed on a stage: loaded once as a template by SymbolLoader, then copied
 * for each use. A relative symbol follows its anchor; a finished symbol tells its listener.
 */
public class Symbol implements Releasable {

    /**
     * Told when a symbol's run ends (each pass, for a looping one).
     */
    public interface Listener {
        public void onComplete(Anchor owner, Symbol effect);
    }

    private ParticleEffect effect;
    /**
     * The template this symbol was copied from (itself for a template).
     */
    private Symbol source;
    /**
     * Textures a template holds; copies share them and hold none.
     */
    private List<Texture> textures;
    private Anchor anchor;
    private Listener listener;
    private int x;
    private int y;
    private int offsetX;
    private int offsetY;
    private boolean looping;
    private boolean relative;
    private boolean inUse;

    public Symbol(ParticleEffect effect, List<Texture> textures) {
        this.effect = effect;
        this.textures = textures;
        this.source = this;
    }

    public Symbol(Symbol template) {
        this.effect = new ParticleEffect(template.effect);
        this.textures = new ArrayList<Texture>();
        // Taking template.source rather than template keeps every copy pointing at the one
        // original.
        this.source = template.source;
    }

    public boolean isSameAs(Symbol other) {
        return other != null && this.source == other.source;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return this.listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public boolean isInUse() {
        return this.inUse;
    }

    /**
     * Restarts the run; a relative symbol keeps its distance to where the anchor is now.
     */
    public void start() {
        this.inUse = true;
        if (this.relative && this.anchor != null) {
            // Example: a symbol at (120, 80) with its anchor at (100, 50) stores the offset (20,
            // 30). If the anchor later moves to (140, 60), draw places the symbol at (160, 90).
            this.offsetX = this.x - this.anchor.getX();
            this.offsetY = this.y - this.anchor.getY();
        }
        this.effect.start();
    }

    public boolean isFinished() {
        return this.effect.isComplete();
    }

    /**
     * Advances the particles by the frame's time and draws them with the canvas's translation.
     */
    public void draw(Canvas canvas) {
        int px = this.x;
        int py = this.y;
        // Without an anchor, even a relative symbol stays at its own x and y.
        if (this.relative && this.anchor != null) {
            px = this.anchor.getX() + this.offsetX;
            py = this.anchor.getY() + this.offsetY;
        }
        // The canvas must be a ScaledCanvas, or this cast throws ClassCastException.
        ScaledCanvas sc = (ScaledCanvas) canvas;
        // Stage y grows downward and the particle system's y grows upward, so y is flipped against
        // the virtual height. For example, with a virtual height of 480, py of 100 and no
        // translation, the effect sits at y 380.
        this.effect.setPosition(px + sc.getTranslateX(), ScaledCanvas.virtualHeight - py - sc.getTranslateY());
        // Particles advance only here, so an effect that is not drawn does not move.
        this.effect.update(Gdx.graphics.getDeltaTime());
        this.effect.draw(sc.getSpriteBatch());
    }

    /**
     * Takes the symbol off its stage: it stays in the library's pool for reuse.
     */
    public void close() {
        this.inUse = false;
        this.anchor = null;
        this.listener = null;
    }

    public void reset() {
        close();
        // Rewinds the effect without resetting its scaling, so the next start plays it from the
        // beginning.
        this.effect.reset(false);
    }

    @Override
    public void dispose() {
        close();
        // Only a template's list has entries, so only disposing a template frees textures.
        for (Texture texture : this.textures) {
            texture.dispose();
        }
        this.textures.clear();
    }
}
