/*
 * Static entry points that deliver ad, reward, video, mediation and postback events to client
 * listeners on the UI thread. Each method first checks its inputs and returns silently when they
 * rule out delivery. It then wraps the arguments in a dedicated notifier Runnable and hands it to
 * AppLovinSdkUtils.runOnUiThread, so callers on any thread get the same main-thread delivery. No
 * state is held between calls: each event is posted on its own, and nothing is returned to report
 * whether it was delivered.
 */
package com.applovin.impl.sdk.utils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.impl.sdk.ad.ManagedAdDisplayListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

/**
 * Holds no fields; every member is static.
 */
public final class AdListenerNotifier {
    public static void notifyAdDisplayed(AppLovinAdDisplayListener adDisplayListener, AppLovinAd appLovinAd) {
        // A missing ad or listener drops the event without logging, so a caller cannot tell a
        // skipped notification from a delivered one.
        if (appLovinAd == null || adDisplayListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new AdDisplayedNotifier(adDisplayListener, appLovinAd));
    }

    /**
     * Same null rule as notifyAdDisplayed, applied to the hidden event.
     */
    public static void notifyAdHidden(AppLovinAdDisplayListener adDisplayListener, AppLovinAd appLovinAd) {
        if (appLovinAd == null || adDisplayListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new AdHiddenNotifier(adDisplayListener, appLovinAd));
    }

    public static void notifyAdClicked(AppLovinAdClickListener adClickListener, AppLovinAd appLovinAd) {
        if (appLovinAd == null || adClickListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new AdClickedNotifier(adClickListener, appLovinAd));
    }

    /**
     * Only the ad and listener are checked; sourceView is forwarded even when null, here and in
     * the closed and failed variants.
     */
    public static void notifyAdViewOpened(AppLovinAdViewEventListener eventListener, AppLovinAd appLovinAd, AppLovinAdView sourceView) {
        if (appLovinAd == null || eventListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new AdViewOpenedNotifier(eventListener, appLovinAd, sourceView));
    }

    public static void notifyAdViewClosed(AppLovinAdViewEventListener eventListener, AppLovinAd appLovinAd, AppLovinAdView sourceView) {
        if (appLovinAd == null || eventListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new AdViewClosedNotifier(eventListener, appLovinAd, sourceView));
    }

    public static void notifyAdViewFailed(AppLovinAdViewEventListener eventListener, AppLovinAd appLovinAd, AppLovinAdView sourceView) {
        if (appLovinAd == null || eventListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new AdViewFailedNotifier(eventListener, appLovinAd, sourceView));
    }

    /**
     * Unlike the other display events, this takes no ad and checks no ad.
     */
    public static void notifyAdDisplayFailed(AppLovinAdDisplayListener adDisplayListener, String renderer) {
        // Delivery happens only for ManagedAdDisplayListener instances; any other listener gets
        // nothing, and so does null, since instanceof is false for null.
        if (adDisplayListener instanceof ManagedAdDisplayListener) {
            AppLovinSdkUtils.runOnUiThread(new AdDisplayFailedNotifier(adDisplayListener, renderer));
        }
    }

    /**
     * The response map is not checked and may reach the notifier as null.
     */
    public static void notifyRewardValidated(AppLovinAdRewardListener adRewardListener, AppLovinAd appLovinAd, Map<String, String> validationResponse) {
        if (appLovinAd == null || adRewardListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new RewardValidatedNotifier(adRewardListener, appLovinAd, validationResponse));
    }

    /**
     * The params map, like the other reward maps, is not checked for null.
     */
    public static void notifyRewardApprovedWithParams(AppLovinAdRewardListener adRewardListener, AppLovinAd appLovinAd, Map<String, String> params) {
        if (appLovinAd == null || adRewardListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new RewardApprovedWithParamsNotifier(adRewardListener, appLovinAd, params));
    }

    /**
     * The error code is passed through unchanged; no range is enforced here.
     */
    public static void notifyRewardFailed(AppLovinAdRewardListener adRewardListener, AppLovinAd appLovinAd, int errorCode) {
        if (appLovinAd == null || adRewardListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new RewardFailedNotifier(adRewardListener, appLovinAd, errorCode));
    }

    public static void notifyRewardReceived(AppLovinAdRewardListener adRewardListener, AppLovinAd appLovinAd, Map<String, String> response) {
        if (appLovinAd == null || adRewardListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new RewardReceivedNotifier(adRewardListener, appLovinAd, response));
    }

    public static void notifyVideoPlaybackBegan(AppLovinAdVideoPlaybackListener videoPlaybackListener, AppLovinAd appLovinAd) {
        if (appLovinAd == null || videoPlaybackListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new VideoPlaybackBeganNotifier(videoPlaybackListener, appLovinAd));
    }

    /**
     * percentViewed and wasFullyWatched are forwarded as given; no check ties them together or
     * bounds the percentage.
     */
    public static void notifyVideoPlaybackEnded(AppLovinAdVideoPlaybackListener videoPlaybackListener, AppLovinAd appLovinAd, double percentViewed, boolean wasFullyWatched) {
        if (appLovinAd == null || videoPlaybackListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new VideoPlaybackEndedNotifier(videoPlaybackListener, appLovinAd, percentViewed, wasFullyWatched));
    }

    /**
     * The MAX methods below follow the same shape but check the MaxAd instead of an AppLovinAd; an
     * ad without a listener is simply ignored.
     */
    public static void notifyMaxAdLoaded(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || adListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new MaxAdLoadedNotifier(adListener, ad));
    }

    public static void notifyMaxAdFailed(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || adListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new MaxAdFailedNotifier(adListener, ad));
    }

    public static void notifyMaxAdHidden(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || adListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new MaxAdHiddenNotifier(adListener, ad));
    }

    /**
     * Load failures have no ad yet, so the ad unit id stands in as the required value: a null id
     * or listener returns early.
     */
    public static void notifyMaxAdLoadFailed(MaxAdListener adListener, String adUnitId, int errorCode) {
        if (adUnitId == null || adListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new MaxAdLoadFailedNotifier(adListener, adUnitId, errorCode));
    }

    /**
     * Display failures still need an ad, unlike load failures; a null ad drops the error code.
     */
    public static void notifyMaxAdDisplayFailed(MaxAdListener adListener, MaxAd ad, int errorCode) {
        if (ad == null || adListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new MaxAdDisplayFailedNotifier(adListener, ad, errorCode));
    }

    public static void notifyMaxAdDisplayed(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || adListener == null) {
            return;
        }

        AppLovinSdkUtils.runOnUiThread(new MaxAdDisplayedNotifier(adListener, ad));
    }

    /**
     * The instanceof test both rejects null and limits this event to ad-view listeners; a plain
     * MaxAdListener passed here gets no call, though the parameter type accepts it.
     */
    public static void notifyMaxAdViewLoaded(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || !(adListener instanceof MaxAdViewAdListener)) return;

        AppLovinSdkUtils.runOnUiThread(new MaxAdViewLoadedNotifier(adListener, ad));
    }

    /**
     * Expansion uses the same ad-view listener filter as notifyMaxAdViewLoaded.
     */
    public static void notifyMaxAdViewExpanded(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || !(adListener instanceof MaxAdViewAdListener)) return;

        AppLovinSdkUtils.runOnUiThread(new MaxAdViewExpandedNotifier(adListener, ad));
    }

    /**
     * Same pattern for rewarded events: only MaxRewardedAdListener instances are notified.
     */
    public static void notifyMaxRewardedAdLoaded(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || !(adListener instanceof MaxRewardedAdListener)) return;

        AppLovinSdkUtils.runOnUiThread(new MaxRewardedAdLoadedNotifier(adListener, ad));
    }

    public static void notifyMaxRewardedAdHidden(MaxAdListener adListener, MaxAd ad) {
        if (ad == null || !(adListener instanceof MaxRewardedAdListener)) return;

        AppLovinSdkUtils.runOnUiThread(new MaxRewardedAdHiddenNotifier(adListener, ad));
    }

    /**
     * The reward itself is not checked and may be null.
     */
    public static void notifyMaxRewardEarned(MaxAdListener adListener, MaxAd ad, MaxReward reward) {
        if (ad == null || !(adListener instanceof MaxRewardedAdListener)) return;

        AppLovinSdkUtils.runOnUiThread(new MaxRewardEarnedNotifier(adListener, ad, reward));
    }

    /**
     * Only the listener is required; url is forwarded even when null or empty.
     */
    public static void notifyPostbackSucceeded(AppLovinPostbackListener postbackListener, String url) {
        if (postbackListener == null) return;

        AppLovinSdkUtils.runOnUiThread(new PostbackSucceededNotifier(postbackListener, url));
    }

    /**
     * As with success, the url and errorCode go to the notifier unchanged.
     */
    public static void notifyPostbackFailed(AppLovinPostbackListener postbackListener, String url, int errorCode) {
        if (postbackListener == null) return;

        AppLovinSdkUtils.runOnUiThread(new PostbackFailedNotifier(postbackListener, url, errorCode));
    }
}
