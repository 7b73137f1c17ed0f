/*
 * Two static int layout fields; jjy107 shares its name with Entry's setContentView argument.
 */
package com.zendetix.painter.gear;

public final class R$layout {
    public static int rUW106;
	public static int jjy107;
}
