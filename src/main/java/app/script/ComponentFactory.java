/*
 * Hands out listener, callback and matcher objects that route to script code through the shared
 * ScriptRunner, each identified by a string key. Each getter first checks its own per-type map for
 * the key; if there is no entry, it builds a new script-backed binding from the host and the key.
 * That new object is returned without being put in the map, so repeated calls with an unmapped key
 * yield distinct instances. dispose drops the host and clears and nulls every map, so no getter
 * may be called afterwards.
 */
package app.script;

import java.util.HashMap;

import bindings.ScriptArrayListener;
import bindings.ScriptComparator;
import bindings.ScriptFlagListener;
import bindings.ScriptIntListener;
import bindings.ScriptItemComparator;
import bindings.ScriptSessionListener;
import bindings.ScriptTaskListener;
import app.event.EventListener;
import app.graphics.FloatSink;
import app.graphics.LoadCallback;
import app.signals.EventSource;
import app.view.GoodsMatcher;
import app.view.UnitMatcher;

import game.overlay.ValueListener;
import util.Releasable;

public class ComponentFactory implements Releasable {
    private ScriptRunner host;

    /**
     * There is one map per returned type, each keyed by the same string that a newly built binding
     * receives.
     */
    private HashMap<String, EventSource.EventListener> eventCache;
    private HashMap<String, ValueListener> pluginCache;
    private HashMap<String, EventListener> moduleCache;
    private HashMap<String, LoadCallback> engineCache;
    private HashMap<String, FloatSink> spriteCache;
    private HashMap<String, GoodsMatcher> sceneCache;
    private HashMap<String, UnitMatcher> pathCache;

    public ComponentFactory(ScriptRunner w) {
        host = w;
        eventCache = new HashMap<>();
        pluginCache = new HashMap<>();
        moduleCache = new HashMap<>();
        engineCache = new HashMap<>();

        spriteCache = new HashMap<>();
        sceneCache = new HashMap<>();
        pathCache = new HashMap<>();
    }

    public LoadCallback createInputListener(String key) {
        LoadCallback t = engineCache.get(key);
        // For example, createInputListener("x") with no entry for "x" returns a new
        // ScriptFlagListener built from host and "x".
        return t == null ? new ScriptFlagListener(host, key) : t;
    }

    public EventListener createCallback(String key) {
        EventListener t = moduleCache.get(key);
        return t == null ? new ScriptSessionListener(host, key) : t;
    }

    public UnitMatcher getUnitMatcher(String key) {
        UnitMatcher t = pathCache.get(key);
        return t == null ? new ScriptComparator(host, key) : t;
    }

    public EventSource.EventListener createUploadListener(String key) {
        EventSource.EventListener t = eventCache.get(key);
        return t == null ? new ScriptIntListener(host, key) : t;
    }

    public FloatSink createSensorListener(String key) {
        FloatSink t = spriteCache.get(key);
        return t == null ? new ScriptArrayListener(host, key) : t;
    }

    @Override
    public void dispose() {
        // After dispose, every getter throws NullPointerException on its nulled map.
        host = null;

        eventCache.clear();
        eventCache = null;

        pluginCache.clear();
        pluginCache = null;

        moduleCache.clear();
        moduleCache = null;

        engineCache.clear();
        engineCache = null;

        sceneCache.clear();
        sceneCache = null;

        pathCache.clear();
        pathCache = null;

        spriteCache.clear();
        spriteCache = null;
    }

    public GoodsMatcher getGoodsMatcher(String key) {
        GoodsMatcher t = sceneCache.get(key);
        // An existing map entry wins over building a new binding.
        return t == null ? new ScriptItemComparator(host, key) : t;
    }

    public ValueListener createChargeCallback(String key) {
        ValueListener f = pluginCache.get(key);
        return f == null ? new ScriptTaskListener(host, key) : f;
    }
}
