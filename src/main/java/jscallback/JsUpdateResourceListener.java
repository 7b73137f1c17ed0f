/*
 * Passes update events on to script functions: each event calls a named function in the
 * ScriptRunner with the numbers as arguments.
 */
package jscallback;

import app.script.ScriptRunner;

/**
 * The script's side of a resource update (GameEngine.updateResource): the list's URL, and the two
 * script functions that hear the progress (files done, files to fetch) and the end (1 done, 0
 * failed).
 */
public class JsUpdateResourceListener {

    private ScriptRunner script;
    private String url;
    private String progressHandler;
    private String completeHandler;

    public JsUpdateResourceListener(ScriptRunner script, String url, String progressHandler, String completeHandler) {
        this.script = script;
        this.url = url;
        this.progressHandler = progressHandler;
        this.completeHandler = completeHandler;
    }

    public String getUrl() {
        return url;
    }

    /**
     * For example, three files to fetch give onProgress(1, 3), then (2, 3), then (3, 3), before
     * onComplete.
     */
    public void onProgress(int done, int total) {
        call(progressHandler, done, total);
    }

    public void onComplete(int stat) {
        call(completeHandler, stat);
    }

    private void call(String function, Object... args) {
        // Errors from the script are printed and swallowed, so a failing handler never stops the
        // update thread that calls it.
        try {
            script.callFunction(function, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
