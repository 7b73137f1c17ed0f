/*
 * Keeps a string given at construction and passes the name and client on to n1. When zza runs, it
 * casts the supplied api object to the internal games D7Ilc type and hands the stored string to
 * that object's Dv method.
 */
package com.google.android.gms.games.internal.BQk4;

import android.os.RemoteException;

final class QMo6srSfyt extends n1 {
    QMo6srSfyt(String name, com.google.android.gms.common.api.kOPIzQFqyL client, String value) {
        super(name, client);
        ImXb = value;
    }

    private String ImXb;

    @Override
    public final void zza(com.google.android.gms.common.api.D7Ilc.iI api) throws RemoteException {
        ((com.google.android.gms.games.internal.D7Ilc) api).Dv(ImXb);
    }
}
