/*
 * Final implementation of the games package's mUwFU1Hh2 interface that declares no members of its
 * own.
 */
package com.google.android.gms.games.internal.BQk4;

import com.google.android.gms.games.mUwFU1Hh2;

public final class Dpfn1mhPu implements mUwFU1Hh2 {
}
