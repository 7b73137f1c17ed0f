/*
 * Facebook rewarded-video provider that acts as its own SDK listener. After the base initialize it
 * reads a placement id; when the id is present and not equal to values[5], it creates a Handler
 * and loads the first ad. show posts ShowRunnable to the UI thread only when isReady holds.
 * Completion fires the reward callback and loads a new ad, an error schedules a reload fifteen
 * seconds later on the handler, and reset releases the ad, handler and runnables.
 */
package com.zendetix.painter.packing.tractor.rewarded;

import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zendetix.painter.StringTable;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.tractor.video.VideoAdCallback;
import com.zendetix.painter.packing.tractor.video.VideoAdProvider;

import java.util.Properties;

// Facebook 激励视频。
public class FacebookRewardedVideo extends VideoAdProvider
        implements RewardedVideoAdListener {
    private String placementId = null;
    private Handler handler = null;

    /**
     * Package-visible so ShowRunnable can call show on the current ad.
     */
    RewardedVideoAd rewardedVideoAd = null;

    /**
     * Posted from onError with a 15000 ms delay; built around this object.
     */
    private Runnable errorRetryTask = new ReloadRunnable(this);
    private Runnable showTask = new ShowRunnable(this);

    @Override
    public final void initialize(Entry entry, VideoAdCallback listener,
            Properties properties) {
        super.initialize(entry, listener, properties);
        placementId = properties.getProperty(StringTable.values[69]);
        if (placementId != null && !placementId.equals(StringTable.values[5])) {
            handler = new Handler();
            loadAd();
        }
    }

    final void loadAd() {
        try {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            // entry is the inherited Entry field, the same one show uses for runOnUiThread.
            rewardedVideoAd = new RewardedVideoAd(entry,
                    placementId);
            // This object receives every SDK event for the new ad, including the error and
            // completion callbacks below.
            rewardedVideoAd.setAdListener(this);
            rewardedVideoAd.loadAd(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isReady() {
        // A loaded ad can still be invalidated by the SDK, so both flags are checked before
        // showing.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()
                && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public final boolean show() {
        if (isReady()) {
            // True means the show was queued on the UI thread, not that the video has played.
            entry.runOnUiThread(showTask);
            return true;
        }
        return false;
    }

    @Override
    public final void pauseAd() {
    }

    @Override
    public final void resumeAd() {
    }

    @Override
    public final void reset() {
        super.reset();

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        handler = null;
        errorRetryTask = null;
        showTask = null;
    }

    @Override
    public final String getAdType() {
        return StringTable.values[70];
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Retries 15000 ms (15 s) later through the Handler created in initialize.
        handler.postDelayed(errorRetryTask, 15000);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // callback comes from the base class and may be null, so impressions are reported only
        // when one is set.
        if (callback != null) {
            callback.onImpression();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (callback != null) {
            // Rewarded
            callback.onRewarded(true);
        }
        // Loading straight after completion prepares the next video for the following show.
        loadAd();
    }
}
