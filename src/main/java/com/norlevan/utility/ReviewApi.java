/*
 * Requests and launches the Play in-app review flow for an activity. requestReviewFlowAPI asks the
 * ReviewManager for a ReviewInfo. On success it launches the flow, records an analytics event and
 * attaches listeners to the launch task; on failure it only reports the error. Every outcome
 * message goes through logWarning, which logs it via Utility.log and forwards it to the optional
 * ReviewAPIStatus callback.
 */
package com.norlevan.utility;

import android.app.Activity;
import android.text.TextUtils;

import com.norlevan.analytics.AppFeatureAnalytics;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class ReviewApi {
    private final ReviewManager manager;

    private final Activity activity;
    private final AppFeatureAnalytics analyticsUtil;

    public ReviewApi(Activity activity) {
        this.activity = activity;
        manager = ReviewManagerFactory.create(activity);
        analyticsUtil = AppFeatureAnalytics.getInstance(activity);
    }

    private void logWarning(ReviewAPIStatus reviewAPIStatus, String errorMsg) {
        // Empty messages are skipped, but every message passed here has a fixed non-empty prefix,
        // so none reach this return.
        if (TextUtils.isEmpty(errorMsg))
            return;
        Utility.log(errorMsg);
        if (reviewAPIStatus != null)
            reviewAPIStatus.onComplete(errorMsg);
    }

    public void requestReviewFlowAPI() {
        // Passes a null callback, so outcomes are only logged.
        requestReviewFlowAPI(null);
    }

    public void requestReviewFlowAPI(final ReviewAPIStatus reviewAPIStatus) {
        if (manager != null) {
            Task<ReviewInfo> requestReviewFlow = manager.requestReviewFlow();
            requestReviewFlow.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        // We got the ReviewInfo object
                        final Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                logWarning(reviewAPIStatus, "In-app review launchReviewFlow onSuccess finished");
                            }
                        });
                        flow.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Log error.
                                logWarning(reviewAPIStatus, "In-app review launchReviewFlow onFailure, reason=" + e.getMessage());
                            }
                        });
                        // The event is recorded as soon as the launch is requested, before the
                        // launch task reports success or failure.
                        if (analyticsUtil != null)
                            analyticsUtil.onLaunchInAppReview("true");
                        // The API does not indicate whether the user reviewed or not,
                        // or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    } else {
                        // There was some problem, log or handle the error code.
                        if (task.getException() != null) {
                            // A failed request also reaches the failure listener below, so the
                            // callback can receive two messages for one failure.
                            logWarning(reviewAPIStatus, "In-app review requestReviewFlow task.isSuccessful() request failed, reason=" + task.getException().toString());
                        }
                    }
                }
            });

            requestReviewFlow.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    logWarning(reviewAPIStatus, "In-App requestReviewFlow onFailure, reason=" + e.getMessage());
                }
            });
        }
    }

    /**
     * Being private, this interface leaves outside callers only the overload without a callback.
     */
    private interface ReviewAPIStatus {
        void onComplete(String status);
    }
}
