package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Review, which can't be had here: a flow is always granted, and launching it
 * shows nothing (as the real one may) and completes.
 */
public class ReviewManager {

	public Task<ReviewInfo> requestReviewFlow() {
		return new Task<ReviewInfo>(true, new ReviewInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
		Log.i("ReviewManager", "review flow launched");
		return new Task<Void>(true, null);
	}
}
