/*
 * Runnable that calls AdNetwork.access$6600 on its owning network with the fixed value 204.
 */
package com.applovin.impl.mediation.network;

final class StatusCodeTask implements Runnable {
    final AdNetwork owner;

    StatusCodeTask(AdNetwork adNetwork) {
        owner = adNetwork;
    }

    @Override
    public final void run() {
        AdNetwork.access$6600(owner, 204);
    }
}
