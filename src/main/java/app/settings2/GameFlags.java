/*
 * Global mutable settings kept as static fields: frame rate, retry limit and switches for debug,
 * recording, sound and scripts.
 */
package app.settings2;

public class GameFlags {
    public static int frameRate = 30;

    public static boolean debugMode = false;

    public static int retryLimit = 30;

    public static boolean recordEnabled = false;

    public static boolean soundEnabled = false;

    public static boolean scriptEnabled = false;
}
