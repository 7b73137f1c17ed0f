/*
 * Runnable that calls the manager's zzb with the manager's own W field.
 */
package com.google.android.gms.ads.internal;

final class Neel6vy7aR implements Runnable {
    private zzq d64;

    Neel6vy7aR(zzq manager) {
        this.d64 = manager;
    }

    @Override
    public final void run() {
        this.d64.zzb(this.d64.W);
    }
}
