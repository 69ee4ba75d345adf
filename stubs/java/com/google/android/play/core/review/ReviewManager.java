/*
 * Stand-in for Play in-app review (not served by a registry): a request completes with a new
 * ReviewInfo, and launching the flow with it completes. No review screen is shown.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public static ReviewInfo lastRequested;
    public static ReviewInfo lastLaunched;

    public Task<ReviewInfo> requestReviewFlow() {
        lastRequested = new ReviewInfo();
        return new Task<>(lastRequested);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        lastLaunched = reviewInfo;
        return new Task<>(null);
    }
}
