/*
 * Decides from stored install and last-usage dates whether to offer a rate-the-app prompt. The
 * prompt appears either as a screen inflated into a given layout or through the in-app review API.
 * Each newInstance call replaces the static instance; callers apply the setters and then call
 * init, which reads the dates from UserPreference and may set isShowUI. On every call, showUI
 * checks that flag together with the submitted state, the first-show state and the button
 * outcomes. Showing the screen and pressing the buttons write back to UserPreference, and later
 * runs read those values.
 */
package com.norlevan.feature;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevan.R;
import com.norlevan.utility.DateUtil;
import com.norlevan.utility.ReviewApi;
import com.norlevan.utility.UIModel;
import com.norlevan.utility.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class RateUs {

    /**
     * Defaults for the date thresholds. They are compared directly with DateUtil.differenceBetween
     * results, so they must use the same unit.
     */
    private static final long DEFAULT_FIRST_INSTALL_TIME = 48;
    private static final long DEFAULT_REPEAT_TIME = 72;
    private static final long DEFAULT_DIFFERENCE_TIME = 24;
    private static final boolean DEFAULT_SINGLE_USE_ONLY = true;
    private static final boolean DEFAULT_RATING_API = true;
    /**
     * Null until newInstance is first called; getInstance returns this field.
     */
    private static RateUs rateUs;
    private final String packageName;
    private final Activity activity;
    private final UserPreference userPref;
    private final ReviewApi reviewApi;
    private String sessionInstallTime;
    private String sessionLastTime;
    private String sessionCurrentTime;
    private long sessionFirstInstallTime;
    private long sessionRepeatTime;
    private long sessionDifferenceTimeInHours;
    private boolean ratingShowOnlyOnce;
    private boolean ratingApi;
    /**
     * Every layout the screen was inflated into, so that a button press can empty all of them at
     * once.
     */
    private List<RelativeLayout> viewGroup = new ArrayList<>();
    private boolean isShowUI = false;
    /**
     * False until the first showUI call that passes the earlier checks; later calls follow the
     * stricter repeat rules.
     */
    private boolean isShowFirstTime = false;
    private boolean isRatingNegativeButtonPressedAndNotShow = false;
    private UIModel uiData;
    private boolean negativeButtonPressedAndNotShowRating;

    private RateUs(Activity activity) {
        this.activity = activity;
        this.packageName = activity.getApplicationContext().getPackageName();
        this.sessionFirstInstallTime = DEFAULT_FIRST_INSTALL_TIME;
        this.ratingShowOnlyOnce = DEFAULT_SINGLE_USE_ONLY;
        this.ratingApi = DEFAULT_RATING_API;
        this.sessionRepeatTime = DEFAULT_REPEAT_TIME;
        this.sessionDifferenceTimeInHours = DEFAULT_DIFFERENCE_TIME;
        this.negativeButtonPressedAndNotShowRating = false;
        userPref = new UserPreference(activity, this.packageName);
        reviewApi = new ReviewApi(activity);
    }

    private void addScreenOnView(RelativeLayout parentViewGroup) {
        viewGroup.add(parentViewGroup);
        LayoutInflater inflater = LayoutInflater.from(parentViewGroup.getContext());
        // Existing children are removed so the rating screen replaces the layout's content instead
        // of stacking on it. Inflating with this parent as root attaches the result.
        parentViewGroup.removeAllViews();
        setViewHolder(inflater.inflate(R.layout.rating_screen, parentViewGroup));
    }

    private void cleanParentLayoutList() {
        for (RelativeLayout layout : viewGroup) {
            if (layout != null && layout.getChildCount() > 0) {
                layout.removeAllViews();
            }
        }
        viewGroup.clear();
    }

    public static RateUs getInstance() {
        return rateUs;
    }

    /**
     * Used only while the first-install check is pending. With the defaults 48 and 72, a
     * difference of 50 returns true; 80 resets the last-usage and install dates and returns false;
     * 10 returns false and changes nothing. Both bounds are strict, so a difference of exactly 48
     * does not match.
     */
    private boolean isFirstInstallCheckSession() {
        long diff = DateUtil.differenceBetween(sessionCurrentTime, sessionInstallTime);
        if (diff > sessionFirstInstallTime) {
            if (diff < sessionRepeatTime) {
                return true;
            } else {
                updateLastUsageDate(true);
            }
        }
        return false;
    }

    /**
     * Runs the same window test against the last-usage date, with the difference threshold as the
     * lower bound. With the defaults 24 and 72, a difference of 30 returns true; 72 or more resets
     * only the last-usage date; 24 or less returns false.
     */
    private boolean isUserActiveAndValidSession() {
        long diff = DateUtil.differenceBetween(sessionCurrentTime, sessionLastTime);
        if (diff > sessionDifferenceTimeInHours) {
            if (diff < sessionRepeatTime) {
                return true;
            } else {
                updateLastUsageDate(false);
            }
        }
        return false;
    }

    /**
     * Each call replaces the shared instance, dropping the previous one along with its shown state
     * and inflated layouts.
     */
    public static RateUs newInstance(Activity activity) {
        rateUs = new RateUs(activity);
        return rateUs;
    }

    private void rateUs(Activity activity) {
        // Opens the Play Store listing for this app's package through an ACTION_VIEW intent.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(goToMarket);
    }


    private void requestReviewFlow() {
        if (reviewApi != null) {
            reviewApi.requestReviewFlowAPI();
        }
    }

    private View setViewHolder(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_rate_title);
        TextView tvBody = view.findViewById(R.id.tv_message);
        Button btnNo = view.findViewById(R.id.btn_negative);
        Button btnYes = view.findViewById(R.id.btn_positive);
        // Without UI data the layout's own texts stay, and an empty title also keeps the layout's
        // title.
        if (uiData != null) {
            String title = uiData.getTitle();
            if (!title.equals("")) {
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }
            tvBody.setText(uiData.getBody());
            btnYes.setText(uiData.getPositiveButton());
            btnNo.setText(uiData.getNegativeButton());
        }
        if (ratingShowOnlyOnce) {
            userPref.setRatingShowOnlyOnce(true);
        }
        // Inflating the screen counts as a prompt: both the install and last-usage dates are
        // reset, so the next showing must wait for a new window.
        updateLastUsageDate(true);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing empties every layout that holds the screen. The rating is not marked
                // submitted, so it can be offered again unless the config flag below blocks later
                // showings.
                cleanParentLayoutList();
                if (negativeButtonPressedAndNotShowRating) {
                    isRatingNegativeButtonPressedAndNotShow = true;
                }

            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUs(activity);
                cleanParentLayoutList();
                // Records the submission in UserPreference. showUI and AppsFeature both check
                // isRatingSubmitted before offering the prompt.
                userPref.ratingSubmitted();
            }
        });
        return view;
    }

    private void startDateValidationProcess() {
        boolean isActiveSession = false;
        // While the first-install check is pending, only the install-date window is tested. Once
        // it matches, the check is switched off and later runs use the last-usage window.
        if (userPref.isFirstInstallCheck()) {
            if (isFirstInstallCheckSession()) {
                userPref.setFirstInstallCheck(false);
                isActiveSession = true;
            }
        } else {
            if (isUserActiveAndValidSession()) {
                isActiveSession = true;
            }
        }
        // isShowUI only ever turns true here and is never reset within this instance.
        if (isActiveSession) {
            isShowUI = true;
        }
    }

    private void updateLastUsageDate(boolean isInstall) {
        userPref.updateLastUsageDate();
        if (isInstall) {
            userPref.reInitializeInstallationDate();
        }
    }


    public void init() {
        // All three dates must be loaded before the validation runs, because it compares them.
        sessionInstallTime = userPref.getInstallationDate();
        sessionLastTime = userPref.getLastUsageDate();
        sessionCurrentTime = userPref.getCurrentDate();
        startDateValidationProcess();
    }

    public RateUs setNegativeButtonPressedAndNotShowRating(boolean negativeButtonPressedAndNotShowRating) {
        this.negativeButtonPressedAndNotShowRating = negativeButtonPressedAndNotShowRating;
        return this;
    }

    public RateUs setRatingApi(boolean ratingApi) {
        this.ratingApi = ratingApi;
        return this;
    }

    public RateUs setRatingShowOnlyOnce(boolean ratingShowOnlyOnce) {
        this.ratingShowOnlyOnce = ratingShowOnlyOnce;
        return this;
    }

    public RateUs setSessionDifferenceTime(long sessionDifferenceTime) {
        this.sessionDifferenceTimeInHours = sessionDifferenceTime;
        return this;
    }

    public RateUs setSessionFirstInstallTime(long sessionFirstInstallTime) {
        this.sessionFirstInstallTime = sessionFirstInstallTime;
        return this;
    }

    public RateUs setSessionRepeatTime(long sessionRepeatTime) {
        this.sessionRepeatTime = sessionRepeatTime;
        return this;
    }

    public RateUs setUiData(UIModel uiData) {
        this.uiData = uiData;
        return this;
    }



    /**
     * Nothing happens unless isShowUI is set, UserPreference is present and the rating is
     * unsubmitted. The first call that passes these checks always shows the prompt. Later calls
     * show it only if the negative button did not block it and ratingShowOnlyOnce is false. A
     * non-null layout gets the inflated screen; a null one triggers the review API only when
     * ratingApi is true. isShowFirstTime is set even when no prompt appears.
     */
    public void showUI(RelativeLayout parentViewGroup) {
        if (isShowUI) {
            if (userPref != null) {
                if (!userPref.isRatingSubmitted()) {
                    if (isShowFirstTime) {
                        if (!isRatingNegativeButtonPressedAndNotShow && !ratingShowOnlyOnce) {
                            if (parentViewGroup != null) {
                                addScreenOnView(parentViewGroup);
                            } else {
                                if (ratingApi) {
                                    requestReviewFlow();
                                }
                            }
                        }
                    } else {
                        isShowFirstTime = true;
                        if (parentViewGroup != null) {
                            addScreenOnView(parentViewGroup);
                        } else {
                            if (ratingApi) {
                                requestReviewFlow();
                            }
                        }
                    }
                }
            }
        }
    }

}
