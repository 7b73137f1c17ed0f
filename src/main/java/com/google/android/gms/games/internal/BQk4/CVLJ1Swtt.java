/*
 * Final implementation of D7Ilc from the quest package that declares no members of its own.
 */
package com.google.android.gms.games.internal.BQk4;

import com.google.android.gms.games.quest.D7Ilc;

public final class CVLJ1Swtt implements D7Ilc {
}
