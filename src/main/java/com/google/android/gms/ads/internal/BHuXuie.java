/*
 * Wraps a signals delegate that the constructor either hands to zzagt.zza as a task or builds at
 * once by calling run(), depending on zzaiy.zzil(). The latch HWY is released when run() ends,
 * even if building throws. The string-returning zza methods block on it and return an empty string
 * if the wait is interrupted or no delegate was set. Touch and three-int events that arrive before
 * the delegate exists are queued in d64 and replayed in order before the next call that reaches
 * the delegate.
 */
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.zzafr;
import com.google.android.gms.internal.zzagt;
import com.google.android.gms.internal.zzaiy;
import com.google.android.gms.internal.zzcp;
import com.google.android.gms.internal.zzct;
import com.google.android.gms.internal.zzji;
import com.google.android.gms.internal.zzme;
import com.google.android.gms.internal.zzmo;
import com.google.android.gms.internal.zzzn;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@zzzn
final class BHuXuie implements zzcp, Runnable {
    // Events received before the delegate exists; replayed once it is available.
    private final List<Object[]> d64 = new Vector();
    /**
     * Holds the delegate built by run(); stays null until then, or for good if building fails.
     */
    private final AtomicReference<zzcp> W = new AtomicReference();
    private CountDownLatch HWY = new CountDownLatch(1);
    /**
     * Construction input, cleared by run() so it is used only once.
     */
    private zzbt BMhL;

    public BHuXuie(zzbt config) {
        this.BMhL = config;
        zzji.zzds();
        if (zzaiy.zzil()) {
            zzagt.zza(this);
            return;
        }
        run();
    }

    /**
     * Replays queued events in arrival order: a one-element entry is a MotionEvent, a
     * three-element entry is three Integers, and entries of any other length are skipped. Callers
     * invoke it only after seeing a non-null delegate.
     */
    private final void W() {
        if (!this.d64.isEmpty()) {
            for (Object[] eventParams : this.d64) {
                if (eventParams.length == 1) {
                    this.W.get().zza((MotionEvent) eventParams[0]);
                } else if (eventParams.length == 3) {
                    this.W.get().zza(((Integer) eventParams[0]).intValue(), ((Integer) eventParams[1]).intValue(), ((Integer) eventParams[2]).intValue());
                }
            }
            this.d64.clear();
        }
    }

    /**
     * Returns the application context when the zzCi flag is on and one exists; otherwise returns
     * the given context unchanged.
     */
    private static Context d64(Context context) {
        zzme<Boolean> flag = zzmo.zzCi;
        if (!zzbs.zzbL().zzd(flag).booleanValue()) {
            return context;
        }
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }

    /**
     * Blocks until run() counts the latch down; returns false only if the wait is interrupted.
     */
    private final boolean d64() {
        boolean completed = true;
        try {
            this.HWY.await();
        } catch (InterruptedException e) {
            zzafr.zzc("Interrupted during GADSignals creation.", e);
            completed = false;
        }
        return completed;
    }

    @Override
    public final void run() {
        try {
            // The delegate is enabled only when zzaaQ is true and the zzDO flag is off; for
            // example, zzaaQ true with zzDO true gives false.
            boolean enabled = this.BMhL.zzvT.zzaaQ;
            zzme<Boolean> flag = zzmo.zzDO;
            enabled = !zzbs.zzbL().zzd(flag).booleanValue() && enabled;
            this.W.set(zzct.zza(this.BMhL.zzvT.zzaP, d64(this.BMhL.zzqD), enabled));
        } finally {
            // Counting down in finally releases waiting callers even when building throws; W then
            // stays null and those callers get an empty string.
            this.HWY.countDown();
            this.BMhL = null;
        }
    }

    @Override
    public final String zza(Context context) {
        if (d64()) {
            zzcp signals = this.W.get();
            if (signals != null) {
                W();
                return signals.zza(d64(context));
            }
        }
        return "";
    }

    @Override
    public final String zza(Context context, String str, View view) {
        if (d64()) {
            zzcp signals = this.W.get();
            if (signals != null) {
                W();
                return signals.zza(d64(context), str, view);
            }
        }
        return "";
    }

    @Override
    public final void zza(int i, int i2, int i3) {
        zzcp signals = this.W.get();
        if (signals != null) {
            W();
            signals.zza(i, i2, i3);
            return;
        }
        // With no delegate yet, the event is queued so that W() can replay it later.
        this.d64.add(new Object[]{Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
    }

    @Override
    public final void zza(MotionEvent motionEvent) {
        zzcp signals = this.W.get();
        if (signals != null) {
            W();
            signals.zza(motionEvent);
            return;
        }
        this.d64.add(new Object[]{motionEvent});
    }
}
