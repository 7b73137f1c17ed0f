/*
 * Collects timing, traffic and lifecycle metrics for one ad and sends each one as a keyed value to
 * the SDK's event tracker. Static helpers record fetch, latency and render figures without needing
 * an instance. Instance methods share timestamps guarded by one lock. reportFinalMetrics sets the
 * reference time, and the elapsed-time, display and end measurements record nothing until it has
 * run for an ad with a positive creation time. It then hands a TimingReportRunnable to the
 * background task queue.
 */
package com.applovin.impl.sdk.stats;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.impl.sdk.AppSdk;
import com.applovin.impl.sdk.tasks.RunnableTask;
import com.applovin.impl.sdk.tasks.TaskManager;
import com.applovin.impl.sdk.utils.PackageUtils;
import com.applovin.sdk.AppLovinAd;

public final class AdTimingTracker {

	final AdEventTracker eventTracker;
	final AppSdk sdk;
	final AppLovinAdBase ad;
	/**
	 * Supplies the received and sent byte counts that reportFinalMetrics reads.
	 */
	final private TrafficCounter timingSource;

	/**
	 * Set once by trackReady, so the READY value is recorded at most once per tracker.
	 */
	private boolean readyReported;

	/**
	 * Guards the timestamps and the ready flag, so each check-then-set runs as one step.
	 */
	final private Object lock = new Object();

	private final long createdAtMillis;
	private long loadedMillis;
	private long displayedAtMillis;
	private long endMillis;
	/**
	 * Zero until reportFinalMetrics runs with a positive creation time, and every elapsed
	 * measurement is taken relative to it.
	 */
	private long finalReportMillis;

	public AdTimingTracker(AppLovinAd ad, AppSdk sdk) {

		// Both arguments are required, and a null fails fast with IllegalArgumentException before
		// any field is set.
		if (ad == null)
			throw new IllegalArgumentException("No ad specified");

		if (sdk == null)
			throw new IllegalArgumentException("No sdk specified");

		eventTracker = sdk.getEventTracker();
		timingSource = sdk.getTrafficCounter();

		this.sdk = sdk;

		// Only AppLovinAdBase ads carry a creation time and source. Any other ad leaves ad null
		// and createdAtMillis 0, which keeps reportFinalMetrics from setting the reference time.
		if (ad instanceof AppLovinAdBase) {
			this.ad = (AppLovinAdBase) ad;

			createdAtMillis = this.ad.getCreatedAtMillis();
			// The source is stored as its enum ordinal, so reordering that enum changes the
			// recorded numbers.
			eventTracker.recordValue(AdEventKey.AD_SOURCE, this.ad.getSource().ordinal(), this.ad);

		} else {
			this.ad = null;
			createdAtMillis = 0;
		}
	}

	public static void trackLatency(long millis, AppLovinAdBase ad, AppSdk sdk) {

		if (ad != null && sdk != null)
			sdk.getEventTracker().recordValue(AdEventKey.LATENCY, millis, ad);
	}

	/**
	 * Like the other static helpers, this does nothing unless every argument is non-null.
	 */
	public static void reportFetchMetrics(AppLovinAdBase ad, AppSdk sdk) {

		if (ad != null && sdk != null) {
			long loadLatency = ad.getFetchLatencyMillis();
			sdk.getEventTracker().recordValue(AdEventKey.FETCH_LATENCY, loadLatency, ad);

			long responseSize = ad.getFetchResponseSize();
			sdk.getEventTracker().recordValue(AdEventKey.FETCH_RESPONSE_SIZE, responseSize, ad);
		}
	}

	public static void reportRenderTimings(RenderTimings timings, AppLovinAdBase ad, AppSdk sdk) {

		if (ad != null && sdk != null && timings != null) {
			sdk.getEventTracker().recordValue(AdEventKey.PREPARE_TIME, timings.getPrepareMillis(), ad);
			sdk.getEventTracker().recordValue(AdEventKey.LOAD_TIME, timings.getLoadMillis(), ad);
			sdk.getEventTracker().recordValue(AdEventKey.RENDER_TIME, timings.getRenderMillis(), ad);
			sdk.getEventTracker().recordValue(AdEventKey.DRAW_TIME, timings.getDrawMillis(), ad);
			// The boolean is sent as 1 when cached and 0 otherwise.
			sdk.getEventTracker().recordValue(AdEventKey.CACHED, (timings.wasCached()) ? 1 : 0, ad);
		}
	}

	// Records the time elapsed since the final report timestamp, if one was taken.
	private void trackElapsed(AdEventKey builder) {

		synchronized (lock) {
			// Example: with finalReportMillis at 1000 and the clock at 1750, the value 750 is
			// recorded under the given key.
			if (finalReportMillis > 0) {
				long rawMillis = System.currentTimeMillis() - finalReportMillis;
				eventTracker.recordValue(builder, rawMillis, ad);
			}
		}
	}

	public final void trackPause() {

		trackElapsed(AdEventKey.PAUSE);
	}

	public final void trackPlaybackPosition(long position) {

		eventTracker.recordValue(AdEventKey.PLAYBACK_POSITION, position, ad);
	}

	public final void trackDismiss() {

		trackElapsed(AdEventKey.DISMISS);
	}

	public final void markLoaded(long byteCount) {

		synchronized (lock) {
			// The field holds the byte count rather than a time, and it latches only once a value
			// of 1 or more is stored. Calls with 0 or a negative count each record again.
			if (this.loadedMillis < 1) {
				this.loadedMillis = byteCount;
				eventTracker.recordValue(AdEventKey.LOADED, byteCount, ad);
			}
		}
	}

	public final void trackRendered() {

		eventTracker.recordEvent(AdEventKey.RENDERED, ad);
	}

	public final void trackStart() {

		trackElapsed(AdEventKey.START);
	}

	public final void trackReady(long byteCount) {

		synchronized (lock) {
			if (!readyReported) {
				readyReported = true;
				eventTracker.recordValue(AdEventKey.READY, byteCount, ad);
			}
		}
	}

	public final void trackClose() {

		trackElapsed(AdEventKey.CLOSE);
	}

	public final void trackEvent() {

		eventTracker.recordValue(AdEventKey.EVENT, 1, ad);
	}

	public final void markDisplayed() {

		synchronized (lock) {
			// Only the first call sets the display time, and later calls are ignored even if the
			// first recorded nothing.
			if (displayedAtMillis < 1) {
				displayedAtMillis = System.currentTimeMillis();
				// If the final report has not run yet, the display time is kept but no DISPLAYED
				// value is ever recorded, since later calls skip this branch. Example: a report at
				// 2000 and a display at 2600 give 600.
				if (finalReportMillis > 0) {
					long rawMillis = displayedAtMillis - finalReportMillis;
					eventTracker.recordValue(AdEventKey.DISPLAYED, rawMillis, ad);
				}
			}
		}
	}

	public final void trackTimeToDisplay(long millis) {

		eventTracker.recordValue(AdEventKey.TIME_TO_DISPLAY, millis, ad);
	}

	public final void trackCompletion(long byteCount) {

		eventTracker.recordValue(AdEventKey.COMPLETION, byteCount, ad);
	}

	public final void markEnded() {

		synchronized (lock) {
			// Same once-only pattern as markDisplayed, measured from the final report time.
			if (endMillis < 1) {
				endMillis = System.currentTimeMillis();
				if (finalReportMillis > 0) {
					long rawMillis = endMillis - finalReportMillis;
					eventTracker.recordValue(AdEventKey.ENDED, rawMillis, ad);
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.N)
	public final void reportFinalMetrics() {

		// Byte counts are recorded on every call, even when the timing block below is skipped.
		long byteCount = timingSource.getCount(TrafficType.RECEIVED);
		eventTracker.recordValue(AdEventKey.BYTES_RECEIVED, byteCount, ad);

		byteCount = timingSource.getCount(TrafficType.SENT);
		eventTracker.recordValue(AdEventKey.BYTES_SENT, byteCount, ad);

		synchronized (lock) {
			// Calling this again moves finalReportMillis forward, so later elapsed measurements
			// count from the latest call.
			if (createdAtMillis > 0) {
				finalReportMillis = System.currentTimeMillis();

				long completionTime = finalReportMillis - sdk.getInitializedAtMillis();
				eventTracker.recordValue(AdEventKey.TIME_SINCE_INIT, completionTime, ad);

				// Example: an ad created at 10000 and reported at 13500 gives a TOTAL_TIME of
				// 3500.
				long totalTime = finalReportMillis - createdAtMillis;
				eventTracker.recordValue(AdEventKey.TOTAL_TIME, totalTime, ad);

				// Multi-window state is only queried when the platform check passes.
				Activity activity = sdk.getActivityProvider().getActivity();
				// A missing activity also yields 0, and the && chain keeps isInMultiWindowMode
				// from being called on a null reference.
				long multiWindow = (PackageUtils.isNougatOrHigher()) && (activity != null) && activity.isInMultiWindowMode() ? 1 : 0;
				eventTracker.recordValue(AdEventKey.MULTI_WINDOW, multiWindow, ad);

				// Submitted with zero delay on the background queue while the lock is still held,
				// and the runnable receives this tracker.
				sdk.getTaskManager().submit(new RunnableTask(sdk, new TimingReportRunnable(this)), TaskManager.ExecutionQueue.BACKGROUND, 0L);
			}
		}
	}
}
