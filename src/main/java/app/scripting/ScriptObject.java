package app.scripting;

/**
 * A script whose top-level functions can be called by name once it has run.
 */
public interface ScriptObject extends ScriptComponent {
    /**
     * Calls the named top-level function; throws NoSuchMethodException when the script defines
     * no function of that name.
     */
    Object invokeFunction(String name, Object... args) throws Exception;
}
