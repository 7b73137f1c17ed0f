/*
 * Runnable that hands a content ad to the listener in zzsP.kbb when one is set, logging any
 * RemoteException from that call instead of throwing it.
 */
package com.google.android.gms.ads.internal;

import android.os.RemoteException;

import com.google.android.gms.internal.zzafr;
import com.google.android.gms.internal.zzns;

final class JuPAwcbF4k implements Runnable {
    private zzns d64;
    private zzq W;

    JuPAwcbF4k(zzq manager, zzns contentAd) {
        this.W = manager;
        this.d64 = contentAd;
    }

    @Override
    public final void run() {
        try {
            if (this.W.zzsP.kbb != null) {
                this.W.zzsP.kbb.zza(this.d64);
            }
        } catch (RemoteException e) {
            zzafr.zzc("Could not call OnContentAdLoadedListener.onContentAdLoaded().", e);
        }
    }
}
