/*
 * Runnable that passes its AdLoader and that loader's request to AdLoader.loadAd, reading the
 * request when it runs rather than when it was created.
 */
package com.zendetix.painter.packing.formula;

final class LoadRunnable implements Runnable {
    final AdLoader owner;

    LoadRunnable(AdLoader loader) {
        owner = loader;
    }

    @Override
    public final void run() {
        AdLoader.loadAd(owner, owner.request);
    }

}
