/*
 * Script parts keep an owning context and, through locate, find the actor a key names by scanning
 * the actor list of the running actor's battle. A lookup that fails records the key in missingKey.
 * From then on, prepare calls refresh before every test or apply. The base refresh clears the
 * record, so it stays set only if a refresh looks up a key that still matches no actor. Dispose
 * drops the context and target so a released part holds neither.
 */
package script;

import java.util.List;

import app.view.BaseActor;
import game.data.GameDatabase;
import util.Releasable;

/**
 * Base of the parts of a rule script (rules, conditions, actions). Holds the owning context and
 * the actor a part refers to by key: a key is the id (attributes[10]) of another actor of the scene; -1,
 * or the running actor's own id, means the running actor itself. A key that names no actor when
 * the script is refreshed is looked up again before the part runs, since the actor may come later.
 */
public abstract class Node implements Releasable {

    private GameContext context;
    /**
     * -1 means no key is waiting. Any other value is the last key that locate could not match.
     */
    private short missingKey = -1;

    protected BaseActor target;
    /** The game data, for parts that read records, sounds or variables. */
    protected final GameDatabase resources = app.text.GameContext.getInstance().getGameDataAddin();

    public void setContext(final GameContext owner) {
        this.context = owner;
    }

    public GameContext getContext() {
        return this.context;
    }

    /**
     * Called when an actor starts running the script: forgets what the last actor resolved.
     */
    public void refresh(final BaseActor root) {
        this.missingKey = -1;
    }

    /**
     * Called before each test or apply against w: while a key named no actor, the part is
     * refreshed again, so an actor that joined the scene later is found.
     */
    public void prepare(final BaseActor w) {
        if (this.missingKey != -1) {
            refresh(w);
        }
    }

    /**
     * The actor of root's scene whose id is key; null for -1, for root's own id, and when none
     * matches (then the part is refreshed again by prepare).
     */
    public final BaseActor locate(final BaseActor root, final short key) {
        // Both cases return null so the caller uses the running actor. The check comes before the
        // scan, so a self key is never recorded as missing.
        if (key == -1 || root.attributes[10] == key) {
            return null;
        }
        // With no battle there is nothing to scan, and the key is recorded as missing.
        final List<BaseActor> actors = root.getBattle() == null ? null : root.getBattle().getActors();
        for (int i = 0; actors != null && i < actors.size(); i++) {
            final BaseActor a = actors.get(i);
            // The first match wins if two actors share an id.
            if (a.attributes[10] == key) {
                return a;
            }
        }
        // For example, key 7 in a scene whose actors have ids 3 and 5 returns null and leaves
        // missingKey at 7, so the next prepare refreshes the part.
        this.missingKey = key;
        return null;
    }

    /**
     * As locate, for an operand of the given kind: only kinds read from an actor (0, 1, 2, 5, 8)
     * name one; game-data kinds and unknown kinds give null.
     */
    public final BaseActor locate(final BaseActor root, final short key, final byte kind) {
        switch (kind) {
        // Any other kind returns null without a lookup, so it never sets missingKey.
        case 0: case 1: case 2: case 5: case 8:
            return locate(root, key);
        default:
            return null;
        }
    }

    /**
     * The target found at refresh (or at the last prepare); null means w itself.
     */
    public final BaseActor resolve(final BaseActor w, final short key) {
        return this.target;
    }

    @Override
    public void dispose() {
        this.context = null;
        this.target = null;
    }
}
