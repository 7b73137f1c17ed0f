/*
 * Empty final class holding nothing; no reference to it in Entry.
 */
package com.zendetix.painter.gear;

public final class R$drawable {
}
