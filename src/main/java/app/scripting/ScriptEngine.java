/*
 * Creates Rhino script hosts on request and tracks them, so one dispose call releases all of them.
 * Each host owns a global scope made when it is built. compile stores one script, run executes it
 * in that scope, and invokeFunction calls a function the run left there. Every call enters a Rhino
 * context set to interpreted mode and exits it in finally.
 */
package app.scripting;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out script hosts by language name; "javascript" (or "js") gives a Rhino host running in
 * interpreted mode, the mode Android allows (no class generation).
 */
public class ScriptEngine {
    private List<ScriptComponent> hosts = new ArrayList<>();

    /**
     * Returns null for a language it does not know.
     */
    public ScriptComponent getEngine(String name) {
        // The name test ignores case, so JS or JavaScript also match.
        if (!"javascript".equalsIgnoreCase(name) && !"js".equalsIgnoreCase(name)) {
            return null;
        }
        ScriptComponent host = new RhinoHost();
        // Hosts stay in this list until dispose, which disposes and forgets them all.
        hosts.add(host);
        return host;
    }

    public void dispose() {
        for (ScriptComponent host : hosts) {
            host.dispose();
        }
        hosts.clear();
    }

    static Context enter() {
        Context cx = Context.enter();
        // Optimization level -1 selects Rhino's interpreter, so no bytecode classes are generated.
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private static final class RhinoHost implements ScriptInstance {
        private ScriptableObject scope;
        private Script compiled;

        RhinoHost() {
            Context cx = enter();
            try {
                // The standard JavaScript globals are set up once per host and shared by every
                // script it runs.
                scope = cx.initStandardObjects();
            } finally {
                Context.exit();
            }
        }

        @Override
        public ScriptInstance compile(String source) {
            Context cx = enter();
            try {
                // A later compile replaces the stored script, but the scope keeps what earlier
                // runs defined in it.
                compiled = cx.compileString(source, "script", 1, null);
                return this;
            } finally {
                Context.exit();
            }
        }

        @Override
        public Object run() {
            Context cx = enter();
            try {
                return toJava(compiled.exec(cx, scope));
            } finally {
                Context.exit();
            }
        }

        @Override
        public Object invokeFunction(String name, Object... args) throws Exception {
            if (scope == null) {
                throw new IllegalStateException("script host disposed");
            }
            // The function is looked up before a context is entered, so a missing name throws with
            // no context to exit.
            Object fn = ScriptableObject.getProperty(scope, name);
            if (!(fn instanceof Function)) {
                throw new NoSuchMethodException(name);
            }
            Context cx = enter();
            try {
                Object[] jsArgs = new Object[args == null ? 0 : args.length];
                for (int i = 0; i < jsArgs.length; i++) {
                    // Java objects are wrapped for script access; strings, numbers and booleans
                    // pass as they are.
                    jsArgs[i] = Context.javaToJS(args[i], scope);
                }
                // The scope serves as both the lookup scope and the this object of the call.
                return toJava(((Function) fn).call(cx, scope, scope, jsArgs));
            } finally {
                Context.exit();
            }
        }

        /**
         * Unwraps Java objects the script returned and turns undefined into null; other values,
         * such as numbers and strings, go back as Rhino gives them.
         */
        private static Object toJava(Object value) {
            if (value instanceof Wrapper) {
                return ((Wrapper) value).unwrap();
            }
            return value instanceof Undefined ? null : value;
        }

        @Override
        public void dispose() {
            // Dropping the scope makes later invokeFunction calls throw IllegalStateException.
            scope = null;
            compiled = null;
        }
    }
}
