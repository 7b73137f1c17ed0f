/*
 * A scene node that owns a JavaScript engine, loads one script asset into it and exposes its
 * functions to callers such as ScriptCommand. The engine is set up on construction; load compiles
 * and runs the asset source, then notifies observers with this runner. callFunction forwards to
 * the engine's invokeFunction and passes exceptions up.
 */
package app.script;

import java.io.InputStream;

import app.graphics.StringTables;
import app.scene.Node;
import app.scripting.ScriptComponent;
import app.scripting.ScriptEngine;
import app.scripting.ScriptInstance;
import app.scripting.ScriptObject;
import app.text.GameEngine;
import util.ActivityEvent;

public class ScriptRunner extends Node {
    private ScriptEngine engine;
    private ScriptObject script;

    public ScriptRunner() {
        initEngine();
    }

    public void initEngine() {
        engine = new ScriptEngine();
        ScriptComponent se = engine.getEngine("javascript");
        // script stays null when the engine returned is not a ScriptInstance, and later calls then
        // fail on null.
        if (se instanceof ScriptInstance) {
            this.script = (ScriptObject) se;
        }
    }

    @Override
    public void load(GameEngine ge) {
        loadScript();
        notifyObservers(this);
    }

    @Override
    public void dispose() {
        engine.dispose();
        engine = null;

        script.dispose();
        script = null;

        System.gc();
    }

    public void loadScript() {
        try {
            String file = StringTables.appendSeparator(new StringBuilder())
                    .toString();
            InputStream is = StringTables.openAsset(file);
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            // The source is decoded as UTF-8 before compiling; any load or compile error is only
            // logged, leaving no functions defined.
            String source = new String(data, "UTF-8");

            ((ScriptInstance) script).compile(source)
                    .run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(ActivityEvent e, Object arg) {
    }

    public Object callFunction(String name, Object... args) throws Exception {
        return script.invokeFunction(name, args);
    }
}
