/*
 * Shows the Play in-app review dialog over the given activity. requestReview asks the review
 * manager for a ReviewInfo and launches the review flow with it when that request succeeds. A
 * failed request ends silently, and exceptions thrown while starting the request are printed.
 */
package app.telemetry;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewPrompter {

	private ReviewManager reviewManager;
	private Activity activity;

	public ReviewPrompter(Activity activity) {
		super();
		this.activity = activity;
		reviewManager = ReviewManagerFactory.create(activity);
	}

	public void requestReview() {
		try {
			if (reviewManager != null) {
				Task<ReviewInfo> task = reviewManager.requestReviewFlow();
				task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
					@Override
					public void onComplete(Task<ReviewInfo> request) {
						if (request.isSuccessful()) {
							// We can get the ReviewInfo object
							ReviewInfo reviewInfo = request.getResult();
							// Launching needs the ReviewInfo from the request that just completed.
							reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
								@Override
								public void onComplete(Task<Void> flow) {
									flow.isSuccessful();
								}
							});

						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
