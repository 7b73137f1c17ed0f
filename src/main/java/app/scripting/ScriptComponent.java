/*
 * Single-method contract: a handed-out host releases what it holds when dispose is called.
 */
package app.scripting;

/**
 * What a script engine hands out for a language name; it gives its resources back in dispose().
 */
public interface ScriptComponent {
    void dispose();
}
