/*
 * Wraps a SharedPreferences long lookup as a Callable so it can run later; call returns the stored
 * long for the key, or the default given at construction.
 */
package com.google.android.gms.flags.impl;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class CVLJ1Swtt implements Callable {
    private SharedPreferences ImXb;
    private String Dv;
    private Long Y3Jz;

    CVLJ1Swtt(SharedPreferences preferences, String key, Long defaultValue) {
        ImXb = preferences;
        Dv = key;
        Y3Jz = defaultValue;
    }

    @Override
    public final Object call() throws Exception {
        // The Long default is unboxed for getLong, so a null default throws NullPointerException
        // here.
        return ImXb.getLong(Dv, Y3Jz);
    }
}
