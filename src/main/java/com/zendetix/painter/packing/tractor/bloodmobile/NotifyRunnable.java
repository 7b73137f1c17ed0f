/*
 * Runnable that delivers the host request's payload and extras to its callback with code 0, then
 * logs a string-table message with the request id as argument.
 */
package com.zendetix.painter.packing.tractor.bloodmobile;

import com.zendetix.painter.StringTable;

final class NotifyRunnable implements Runnable {
    final AdRequestHost owner;

    NotifyRunnable(AdRequestHost host) {
        owner = host;
    }

    @Override
    public final void run() {
        owner.request.callback.deliver(0,
                owner.request.payload,
                owner.request.extras);
        // Logging follows delivery, so the entry is written only if deliver returns without
        // throwing.
        owner.logger.log(StringTable.values[61],
                new Object[] {
                        owner.request.requestId
                });
    }
}
