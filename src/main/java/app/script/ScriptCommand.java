/*
 * Represents one script call read from data: a text entry names either a script function or, in
 * scene mode, a numeric target for the scene's element factory, followed by arguments. The no-arg
 * constructor takes the script runner and element factory from GameContext. parse must run before
 * invoke, which replaces keyword arguments and then dispatches. reset releases everything, after
 * which the command cannot be invoked.
 */
package app.script;

import app.events.MathUtil;
import app.text.GameContext;
import app.view.ElementFactory;

import java.io.DataInputStream;

public class ScriptCommand {
    private ScriptRunner scriptRunner;
    private ElementFactory sceneAddin;

    private String[] argStrings;
    private Object[] argValues;

    private String functionName;

    /**
     * Fixed at construction; it decides whether the first field is parsed as an int id or kept as
     * a function name.
     */
    private boolean sceneMode;
    private int targetId;

    public ScriptCommand() {
        GameContext ctx = GameContext.getInstance();
        scriptRunner = ctx.getJsAddin();
        sceneAddin = ctx.getSceneAddin()
                .getActorFactory();
    }

    public ScriptCommand(boolean sceneMode) {
        this();
        this.sceneMode = sceneMode;
    }

    /**
     * Reads a text id and splits its text into the target (function name or id)
     * and the comma-separated arguments; integer arguments are parsed.
     */
    public void parse(DataInputStream s) throws Exception {
        String data = GameContext.getInstance().getText(s.readInt());
        String[] params = data.split(",");
        functionName = params[0].trim();

        if (sceneMode) {
            // In scene mode the first field must be an integer: "12, a" gives targetId 12, while a
            // non-number throws NumberFormatException out of parse.
            targetId = Integer.parseInt(functionName);
        } else {
            // This strips a leading byte order mark the text may carry; an empty first field
            // throws here instead.
            if (functionName.charAt(0) == '\ufeff') {
                functionName = functionName.substring(1);
            }
        }

        argValues = new Object[params.length - 1];
        argStrings = new String[params.length - 1];

        for (int i = 0; i < params.length - 1; i++) {
            // argStrings keeps the trimmed text so invoke can still recognise keywords after
            // argValues has been overwritten.
            String key = argStrings[i] = params[i + 1].trim();

            if (MathUtil.isInteger(key)) {
                argValues[i] = Integer.parseInt(argStrings[i]);
            } else {
                argValues[i] = argStrings[i];
            }
        }
    }

    public void invoke(Object value) {
        try {
            if (argStrings.length > 0) {
                int i = 0;
                while (i < argStrings.length) {
                    String key = argStrings[i].toString();

                    // Keywords are checked again on every call, so "this" takes the current value
                    // each time; the same argValues array is reused and passed on every
                    // invocation.
                    if (key.equals("this")) {
                        argValues[i] = value;
                    } else if (key.equals("true")) {
                        argValues[i] = Boolean.TRUE;
                    } else if (key.equals("false")) {
                        argValues[i] = Boolean.FALSE;
                    }

                    i++;
                }
            }
            if (sceneMode) {
                sceneAddin.produce(targetId, argValues);
            } else {
                scriptRunner.callFunction(functionName, argValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        if (argValues != null) {
            for (int i = 0; i < argValues.length; i++) {
                argValues[i] = null;
                argStrings[i] = null;
            }
        }

        argValues = null;
        argStrings = null;

        scriptRunner = null;
        functionName = null;
        sceneAddin = null;
    }
}
