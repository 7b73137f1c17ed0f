/*
 * Facebook interstitial provider. initialize does nothing below API level 15. Otherwise it reads
 * the placement id from the properties and, unless the id is null or equals values[5], creates a
 * Handler on the current thread's looper and starts the first load. Each loadAd destroys the
 * previous InterstitialAd and then creates a new one wired to the shared listener. show succeeds
 * only once the SDK reports the ad loaded, and reset releases the handler, listener, reload task
 * and ad.
 */
package com.zendetix.painter.packing.interstitial;

import android.os.Build;
import android.os.Handler;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zendetix.painter.StringTable;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.formula.AdProvider;

import java.util.EnumSet;
import java.util.Properties;

// Facebook 插页广告。
public class FacebookInterstitial extends AdProvider {

    private Entry context;
    private String placementId;
    /**
     * Set only when a usable placement id was found, so it stays null if initialize skipped
     * loading.
     */
    Handler handler;

    private InterstitialAd interstitialAd = null;
    private InterstitialAdListener adListener = new FacebookInterstitialListener(
            this);
    Runnable reloadTask = new AdReloadRunnable(this);

    @Override
    public final void initialize(Entry entry, Properties properties) {
        if (Build.VERSION.SDK_INT >= 15) {
            context = entry;
            final String placementKey = StringTable.values[5];
            placementId = properties.getProperty(StringTable.values[49]);
            // A null id or one equal to values[5] leaves handler null and loads nothing.
            if (placementId != null && !placementId.equals(placementKey)) {
                handler = new Handler();
                loadAd();
            }
        }
    }

    final void loadAd() {
        try {
            if (interstitialAd != null) {
                // The old ad is destroyed before the field is replaced, releasing its SDK
                // resources.
                interstitialAd.destroy();
                interstitialAd = null;
            }
            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(adListener);
            // CacheFlag.VIDEO asks the SDK to precache video content along with the ad.
            interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean show() {
        try {
            // isAdLoaded keeps show from firing while a load is pending or has failed.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void reset() {
        // Nulling these fields releases the references they hold back to this object.
        handler = null;
        adListener = null;
        reloadTask = null;

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public final String getTag() {
        return TAG_FACEBOOK;
    }

    @Override
    public final String getKey() {
        return StringTable.values[51];
    }
}
