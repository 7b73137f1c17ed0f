/*
 * AppLovin interstitial provider. initialize stores the Entry, requests the next interstitial ad
 * with a load listener bound to this object, then builds the dialog that will render it and
 * attaches a video playback listener. show renders only when the ad field holds an ad, so it
 * returns false until one is stored there. reset drops both the ad and the dialog.
 */
package com.zendetix.painter.packing.interstitial;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.zendetix.painter.StringTable;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.formula.AdProvider;

import java.util.Properties;

// AppLovin 插页广告。
public class AppLovinInterstitial extends AdProvider {

    private Entry context;

    AppLovinAd ad;
    private AppLovinInterstitialAdDialog dialog;

    @Override
    public final void initialize(Entry entry, Properties properties) {
        context = entry;
        loadAd();
        dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(
                context), context);
        dialog.setAdVideoPlaybackListener(new VideoPlaybackListener(this));
    }

    final void loadAd() {
        // Clearing ad first makes show return false while the next ad is being fetched.
        ad = null;
        AppLovinSdk.getInstance(context)
                .getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL,
                        new InterstitialLoadListener(this));
    }

    @Override
    public final boolean show() {
        try {
            if (ad != null) {
                // Any exception from rendering is caught below, printed, and show falls through to
                // false.
                dialog.showAndRender(ad);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void reset() {
        ad = null;
        // After reset, a later show with a non-null ad reaches showAndRender on a null dialog; the
        // exception is caught and show returns false.
        dialog = null;
    }

    @Override
    public final String getTag() {
        return TAG_APPLOVIN;
    }

    @Override
    public final String getKey() {
        return StringTable.values[47];
    }
}
