/*
 * Callback whose zzaS calls zzbs.zzbz() and then hands the stored runnable to zzagz.zzb, unless
 * the settings' zzXM flag is set.
 */
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.zzaff;
import com.google.android.gms.internal.zzagz;
import com.google.android.gms.internal.zzakj;

final class Uwhr implements zzakj {
    private zzaff d64;
    private Runnable W;

    Uwhr(zzaff settings, Runnable runnable) {
        this.d64 = settings;
        this.W = runnable;
    }

    @Override
    public final void zzaS() {
        if (!this.d64.zzXM) {
            zzbs.zzbz();
            zzagz.zzb(this.W);
        }
    }
}
