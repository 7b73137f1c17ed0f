/*
 * Task that builds overlay options and an AdOverlayInfoParcel from the manager's current state,
 * then posts a UOY runnable carrying the parcel to the zzagz.zzZr handler.
 */
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.zzafp;
import com.google.android.gms.internal.zzagz;
import com.google.android.gms.internal.zzzn;

@zzzn
final class IshsdGP4Xo extends zzafp {
    final zzal d64;
    private final int W;

    public IshsdGP4Xo(zzal manager, int i) {
        this.d64 = manager;
        this.W = i;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void zzbd() {
        // The stored int W is passed only when zzsP.YBRj is true; otherwise -1 is passed.
        zzap overlayOptions = new zzap(this.d64.zzsP.YBRj, this.d64.d64(), this.d64.BMhL, this.d64.HWY, this.d64.zzsP.YBRj ? this.W : -1, this.d64.IE);
        int requestedOrientation = this.d64.zzsP.zzvY.zzPg.getRequestedOrientation();
        // A result of -1 from getRequestedOrientation falls back to the orientation value stored
        // on zzvY.
        if (requestedOrientation == -1) {
            requestedOrientation = this.d64.zzsP.zzvY.orientation;
        }
        AdOverlayInfoParcel adOverlayInfoParcel = new AdOverlayInfoParcel(this.d64, this.d64, this.d64, this.d64.zzsP.zzvY.zzPg, requestedOrientation, this.d64.zzsP.zzvT, this.d64.zzsP.zzvY.zzTt, overlayOptions);
        zzagz.zzZr.post(new UOY(this, adOverlayInfoParcel));
    }
}
