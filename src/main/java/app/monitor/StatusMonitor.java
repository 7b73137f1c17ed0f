/*
 * Callback base for long tasks: subclasses implement all three hooks, for status reports with
 * their codes, free messages and completion.
 */
package app.monitor;

/**
 * Hears a long task's status reports, its messages, and its end.
 */
public abstract class StatusMonitor {
    public abstract void onStatus(int passKey, int state, int address, int atom, String message);

    public abstract void onMessage(String message);

    public abstract void onDone();
}
