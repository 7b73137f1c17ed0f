/*
 * Empty marker interface that adds no methods to its implementors.
 */
package app.holders;

public interface SplitMarker {
}
