/*
 * Holds the context, unit configuration, ad unit and error handler an adapter needs, and turns a
 * load request into a built AdRequest. loadAd pairs the ad unit's query info with the configured
 * ad string and hands the request to the subclass through doLoadAd; without an ad unit it reports
 * an error instead, and doLoadAd is not called.
 */
package app.ads;

import android.content.Context;

import app.adapi.AdAdapter;
import app.adapi.AdListener;
import app.adapi.AdUnitConfig;
import app.adquery.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.unity3d.scar.adapter.common.jWAg6406;

public abstract class BaseAdAdapter implements AdAdapter {
    protected Context context;
    protected AdUnitConfig config;
    protected AdConfig adUnit;
    protected jWAg6406 errorHandler;

    public BaseAdAdapter(
            Context context, AdUnitConfig config, AdConfig adUnit,
            jWAg6406 errorHandler) {
        this.context = context;
        this.config = config;
        this.adUnit = adUnit;
        this.errorHandler = errorHandler;
    }

    public void loadAd(AdListener listener) {
        if (adUnit != null) {
            AdInfo adInfo = new AdInfo(
                    adUnit.getQueryInfo(),
                    config.getAdString());
            AdRequest adRequest = new AdRequest.Builder()
                    .setAdInfo(adInfo)
                    .build();
            doLoadAd(listener, adRequest);
        } else {
            errorHandler.handleError(
                    com.unity3d.scar.adapter.common.BsWgW404.E112(config));
        }
    }

    /**
     * Subclasses perform the actual load with the prepared request, which is only built when an ad
     * unit is present.
     */
    protected abstract void doLoadAd(
            AdListener listener, AdRequest request);
}
