/*
 * Lets owners free add-ins, groups, symbols and script parts through one call.
 */
package util;

/**
 * Anything that holds resources and gives them back in dispose().
 */
public interface Releasable {

    public void dispose();

}
