/*
 * Task that, when run, takes the advertising info from Dv.O().q4io() and passes it straight to the
 * callback given at construction.
 */
package com.applovin.impl.sdk.zFw8;

public final class Dpfn1mhPu extends com.applovin.impl.sdk.task.D7Ilc {
    private final D7Ilc ImXb;

    public interface D7Ilc {
        void ImXb(com.applovin.impl.sdk.ifPHk.D7Ilc advertisingInfo);
    }

    @Override
    public final com.applovin.impl.sdk.XBEw.yM ImXb() {
        return com.applovin.impl.sdk.XBEw.yM.Dv;
    }

    public Dpfn1mhPu(com.applovin.impl.sdk.mUXX sdkContext, D7Ilc adIdCallback) {
        super("TaskCollectAdvertisingId", sdkContext);
        this.ImXb = adIdCallback;
    }

    @Override
    public final void run() {
        // The callback gets the result directly on whatever thread runs this task.
        this.ImXb.ImXb(Dv.O().q4io());
    }
}
