/*
 * Wraps one rewarded ad unit and reports its outcome to a PurchaseFlowListener. The constructor
 * starts SDK initialization, and the init callback loads the ad unit named in the properties and
 * passes the SDK to the host's AdManager module. tryShowAd clears the reward and click flags, then
 * shows the ad only when it is ready. The SDK callbacks set those flags and reload the ad after it
 * is hidden or fails to display. Failed loads are retried with a growing delay, and on close the
 * listener learns whether a reward was earned.
 */
package ads.rewarded;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.formula.PromoController;

import app.telemetry.AnalyticsTracker;
import ads.AdManager;
import app.graphics.StringTables;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class PurchaseFlow implements
        MaxRewardedAdListener,
        util.Releasable {

    private MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures to size the retry delay; onAdLoaded resets it to zero.
     */
    private int retryCount;
    private Entry host;
    private PurchaseFlowListener listener;
    /**
     * Set by onUserRewarded, cleared on each show attempt, and passed to onAdClosed.
     */
    private boolean rewardEarned;
    private AppLovinSdk appLovinSdk;
    /**
     * Looked up from the host after SDK init; stays null when the host has no AdManager module.
     */
    private AdManager tracker;
    /**
     * Set by onAdClicked and cleared on each show attempt; a click suppresses the promo check in
     * onAdHidden.
     */
    private boolean clicked;

    public PurchaseFlow(Entry host, PurchaseFlowListener listener, final Properties properties) {
        this.host = host;
        this.listener = listener;
        this.appLovinSdk = AppLovinSdk.getInstance(host.decryptString("puMyLtmIrOtaWCIvYwSu6J2AfAbAoKPYBQkpAWBstr2Q/h0p+on/u18nMjh8Ley0s8wWStK44tU6FTkKaRiZsZWcZx/3o/X3OjUAbVhtjsmB7xtJ/aw="), new AppLovinSdkSettings(host), host);
        appLovinSdk.setMediationProvider("max");
        appLovinSdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                loadRewardedAd(properties);
                // The null check means the module lookup and initAds run once, even if the init
                // callback fires again.
                if (tracker == null) {
                    tracker = (AdManager) PurchaseFlow.this.host.findModule(AdManager.class);
                    if (tracker != (null)) {
                        tracker.initAds(appLovinSdk);
                    }
                }
            }
        });
    }

    private void loadRewardedAd(Properties properties) {
        // The ad unit property must be present. When it equals StringTables.values[5], no ad is
        // created and isAdReady stays false.
        String key = properties.getProperty(StringTables.values[61]);
        if (!key.equals(StringTables.values[5])) {
            rewardedAd = MaxRewardedAd.getInstance(key, appLovinSdk, host);
            rewardedAd.setListener(this);
            // The host's analytics object must be an AnalyticsTracker, or this cast throws
            // ClassCastException.
            rewardedAd.setRevenueListener((AnalyticsTracker)host.getAnalytics());
            rewardedAd.loadAd();
        }
    }

    /**
     * The arguments are ignored; this behaves exactly like tryShowAd.
     */
    public boolean show(final Object...args) {
        return tryShowAd();
    }

    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    public boolean tryShowAd() {
        boolean show = false;
        // Flags are cleared before showing so a reward or click from an earlier view is not
        // reported for this one.
        rewardEarned = clicked = false;
        if (isAdReady()) {
            rewardedAd.showAd();
            show = true;
        }
        return show;
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        rewardEarned = true;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryCount = (0);
    }

    @Override
    public void onAdClicked(MaxAd ad) { clicked = true; }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Only a reload happens here; the listener gets neither onAdShown nor onAdClosed for a
        // failed display.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (listener != (null)) {
            listener.onAdShown();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Reloading now prepares the next show.
        rewardedAd.loadAd();
        // The promo controller only gets the ad network name when the user did not click the ad.
        if (!clicked && tracker != (null)) {
            PromoController packer = tracker.getCurrentPacker();
            if (packer != (null)) {
                packer.maybeOpen(ad.getNetworkName());
            }
        }
        if (listener != (null)) {
            // The second argument is always false here.
            listener.onAdClosed(rewardEarned, false);
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        retryCount++;
        // The delay doubles per failure: first failure 2^1 = 2 s, second 4 s, third 8 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow((double) (2), (double) (retryCount)));
        // The Handler binds to the calling thread's Looper, so the retry load runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void dispose() {
    }
}
