/*
 * Callback that routes Handler messages to its AdManager. What 0 passes the message object's text
 * to AdManager.showMessage. What 1 asks the manager for its AdLoader and calls load only when one
 * exists.
 */
package com.zendetix.painter.packing.formula;

import android.os.Handler;
import android.os.Message;

final class AdMessageHandler implements Handler.Callback {
    final AdManager owner;

    AdMessageHandler(final AdManager manager) {
        owner = manager;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            case 0:
                AdManager.showMessage(owner, message.obj
                        .toString());
                break;
            case 1:
                final AdLoader loader = owner.getAdLoader();
                if (loader != null) {
                    loader.load();
                }
                break;
        }
        // Returning false leaves the message unhandled, so the Handler's own handleMessage still
        // runs after this callback.
        return false;
    }

}
