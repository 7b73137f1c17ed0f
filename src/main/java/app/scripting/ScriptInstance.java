/*
 * Adds the compile-then-run step to a callable script; compile returns the host itself, so a
 * caller can chain run after it.
 */
package app.scripting;

/**
 * A script host that compiles source text; run() executes the compiled source in the host's one
 * global scope, so the functions it defines become callable through invokeFunction.
 */
public interface ScriptInstance extends ScriptObject {
    ScriptInstance compile(String source) throws Exception;

    Object run() throws Exception;
}
