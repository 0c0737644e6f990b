package com.norlevan.utility;

import android.app.Activity;
import android.text.TextUtils;

import com.norlevan.analytics.AppFeatureAnalytics;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.a;
import com.google.android.play.core.review.b_2;
import com.google.android.play.core.tasks.c_2;
import com.google.android.play.core.tasks.d_2;

/**
 * Requests and launches the Play in-app review flow, and reports each outcome through an optional
 * status callback.
 */
public class ReviewApi {
    private final a manager;

    private final Activity activity;
    private final AppFeatureAnalytics analyticsUtil;

    public ReviewApi(Activity activity) {
        this.activity = activity;
        manager = b_2.a(activity);
        analyticsUtil = AppFeatureAnalytics.getInstance(activity);
    }

    /**
     * Empty messages are dropped and do not reach the log or the callback. Every message sent from
     * this class is non-empty.
     */
    private void logWarning(ReviewAPIStatus reviewAPIStatus, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg))
            return;
        Utility.log(errorMsg);
        if (reviewAPIStatus != null)
            reviewAPIStatus.onComplete(errorMsg);
    }

    public void requestReviewFlowAPI() {
        // No status callback is given, so outcomes are only logged.
        requestReviewFlowAPI(null);
    }

    public void requestReviewFlowAPI(final ReviewAPIStatus reviewAPIStatus) {
        if (manager != null) {
            d_2<ReviewInfo> requestReviewFlow = manager.b();
            requestReviewFlow.a(new com.google.android.play.core.tasks.a<ReviewInfo>() {
                @Override
                public void onComplete(d_2<ReviewInfo> task) {
                    if (task.i()) {
                        ReviewInfo reviewInfo = task.g();
                        // We got the ReviewInfo object
                        final d_2<Void> flow = manager.a(activity, reviewInfo);
                        flow.d(new c_2<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                logWarning(reviewAPIStatus, "In-app review launchReviewFlow onSuccess finished");
                            }
                        });
                        flow.b(new com.google.android.play.core.tasks.b_2() {
                            @Override
                            public void onFailure(Exception e) {
                                // Log error.
                                logWarning(reviewAPIStatus, "In-app review launchReviewFlow onFailure, reason=" + e.getMessage());
                            }
                        });
                        // This records the launch as soon as the flow is started, before its
                        // success or failure is known.
                        if (analyticsUtil != null)
                            analyticsUtil.onLaunchInAppReview("true");
                        // The API does not indicate whether the user reviewed or not,
                        // or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    } else {
                        // There was some problem, log or handle the error code.
                        if (task.f() != null) {
                            // Reached when the request completes without success. A null exception
                            // produces no report from this listener.
                            logWarning(reviewAPIStatus, "In-app review requestReviewFlow task.isSuccessful() request failed, reason=" + task.f().toString());
                        }
                    }
                }
            });

            // This failure listener reports independently of the completion listener, so a failed
            // request can produce two status messages.
            requestReviewFlow.b(new com.google.android.play.core.tasks.b_2() {
                @Override
                public void onFailure(Exception e) {
                    logWarning(reviewAPIStatus, "In-App requestReviewFlow onFailure, reason=" + e.getMessage());
                }
            });
        }
    }

    /**
     * Being private, this interface cannot be implemented outside this class, so external callers
     * can only use the no-callback overload.
     */
    private interface ReviewAPIStatus {
        void onComplete(String status);
    }
}
