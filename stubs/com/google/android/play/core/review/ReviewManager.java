package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import tasks.GameContext;

/**
 * Stand-in for Play Review, which can't be had here: a flow is always granted, and launching it
 * shows nothing (as the real one may) and completes.
 */
public class ReviewManager {

	public GameContext<ReviewInfo> requestReviewFlow() {
		return new GameContext<ReviewInfo>(true, new ReviewInfo());
	}

	public GameContext<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
		Log.i("ReviewManager", "review flow launched");
		return new GameContext<Void>(true, null);
	}
}
