/*
 * Declares one callback that reports whether a load completed, and for which name.
 */
package app.graphics;

public interface LoadCallback {
    public void onResult(boolean complete,String name);
}
