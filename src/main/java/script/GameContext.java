/*
 * Owns the per-group Script cache and the ScriptFactory that Rule.load uses to build conditions
 * and actions. loadGroup reads a group's script from an asset the first time its id is asked for
 * and returns the cached Script after that. dispose releases every cached script and then the
 * factory, so a factory has to be set before dispose runs.
 */
package script;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.graphics.StringTables;
import app.text.GameEngine;
import util.ActivityEvent;

public final class GameContext extends app.scene.Node {

    private HashMap<Short, Script> groups;
    private ScriptFactory factory;

    public GameContext() {
        groups = new HashMap<>();
    }

    public void setFactory(final ScriptFactory fac) {
        this.factory = fac;
    }

    public ScriptFactory getFactory() {
        return this.factory;
    }

    @Override
    public void load(final GameEngine gs) {
        // Only notifies observers with this context; scripts are read later, group by group,
        // through loadGroup.
        super.notifyObservers(this);
    }

    @Override
    public void dispose() {

        // dispose groups
        for (Map.Entry<Short, Script> entry : groups.entrySet()) {
            entry.getValue().dispose();
        }
        groups.clear();
        groups = null;

        // dispose factory
        this.factory.dispose();
        this.factory = null;
    }

    /**
     * Returns null when reading fails, and since nothing is cached then, a later call for the same
     * id tries the asset again.
     */
    public Script loadGroup(final short group_id) {
        try {
            Script s = groups.get(group_id);
            if (s == null) {

                String name = StringTables.appendPrefix(new StringBuilder(), group_id).toString();
                InputStream is = StringTables.openAsset(name);
                DataInputStream stream = new DataInputStream(is);

                // The Script gets this context so each Rule it builds can reach the factory
                // through getContext.
                s = new Script(this);
                s.load(group_id, stream);

                stream.close();

                groups.put(group_id, s);
            }
            return s;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void update(final ActivityEvent type, final Object o) {

    }

}
