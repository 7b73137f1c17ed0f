/*
 * Handler callback for AdRequestHost. What 1 calls requestAd and what 2 calls sendMessage, each
 * with the host's current request; every other code is ignored.
 */
package com.zendetix.painter.packing.tractor.bloodmobile;

import android.os.Handler;
import android.os.Message;

final class BloodmobileMessageHandler implements Handler.Callback {
    final AdRequestHost owner;

    BloodmobileMessageHandler(AdRequestHost host) {
        owner = host;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                AdRequestHost.requestAd(
                        owner,
                        owner.request);
                break;
            case 2:
                AdRequestHost.sendMessage(
                        owner,
                        owner.request);
                break;
            default:
                break;
        }
        // False lets the Handler's own handleMessage run as well.
        return false;
    }
}
