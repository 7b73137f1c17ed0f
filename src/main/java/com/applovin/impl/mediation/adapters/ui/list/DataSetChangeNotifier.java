/*
 * Runnable that calls notifyDataSetChanged on the AdapterDataSet it wraps, so the refresh can be
 * posted to run later.
 */
package com.applovin.impl.mediation.adapters.ui.list;

final class DataSetChangeNotifier implements Runnable {
    final AdapterDataSet adapter;

    DataSetChangeNotifier(AdapterDataSet adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
