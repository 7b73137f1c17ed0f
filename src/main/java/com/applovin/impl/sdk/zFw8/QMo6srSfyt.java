/*
 * Runnable that, when run, calls KBKgC3j4.access$4500 on the instance given at construction.
 */
package com.applovin.impl.sdk.zFw8;

final class QMo6srSfyt implements Runnable {
    final KBKgC3j4 ImXb;

    @Override
    public final void run() {
        KBKgC3j4.access$4500(this.ImXb);
    }

    QMo6srSfyt(KBKgC3j4 target) {
        this.ImXb = target;
    }
}
