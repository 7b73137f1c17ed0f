/*
 * Empty final class with no members, so instances carry no state.
 */
package kotlin.jvm.internal;

public final class Unit {
}
