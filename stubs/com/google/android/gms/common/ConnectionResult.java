package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult: why a client could not connect (here
 * always: a sign-in is required). The stand-in has no sign-in screen, so no result carries a
 * resolution.
 */
public final class ConnectionResult {

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }
}
