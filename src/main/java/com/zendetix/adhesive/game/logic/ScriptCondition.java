/*
 * Disposable condition contract whose evaluate takes any arguments and returns a boolean.
 */
package com.zendetix.adhesive.game.logic;

import com.zendetix.core.lang.Disposable;

public interface ScriptCondition extends Disposable {
    boolean evaluate(Object... args);
}
