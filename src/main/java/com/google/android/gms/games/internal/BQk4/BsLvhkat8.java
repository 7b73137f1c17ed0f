/*
 * Final implementation of D7Ilc from the multiplayer.turnbased package that declares no members of
 * its own.
 */
package com.google.android.gms.games.internal.BQk4;

import com.google.android.gms.games.multiplayer.turnbased.D7Ilc;

public final class BsLvhkat8 implements D7Ilc {
}
