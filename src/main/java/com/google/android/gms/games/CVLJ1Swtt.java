/*
 * Subclass of D7Ilc.iI whose zzn ignores its argument and always returns a one-element list
 * holding D7Ilc.q4io.
 */
package com.google.android.gms.games;

import java.util.Collections;
import java.util.List;

final class CVLJ1Swtt extends D7Ilc.iI {
    CVLJ1Swtt() {
        super((byte) 0);
    }

    @Override
    public final List zzn(Object value) {
        return Collections.singletonList(D7Ilc.q4io);
    }
}
