/*
 * Declares an abstract Element subtype that adds no members.
 */
package com.zendetix.adhesive.animation;

public abstract class BaseAnimation extends Element {
}
