/*
 * Static sinks that take an int and do nothing with it.
 */
package kotlin.jvm.internal;

public class NoOp {
    public static void ignoreInt(int value) {
    }

    public static void discardInt(int value) {
    }
}
