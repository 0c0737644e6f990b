/*
 * Loads remote configuration and uses it to start the rate-us and version-update features, then
 * tells registered listeners the sync is done. getInstance creates one shared instance. Callers
 * register listeners with addRemoteCallback and addVersionCallback, then call init. The fetch
 * callback stores the result and runs initRatingProcess, initVersionProcess and
 * refreshRemoteCallback in that order. showRating and showRatingDialog forward to whatever RateUs
 * instance is current, which initRatingProcess creates only while the rating has not been
 * submitted.
 */
package com.norlevan;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.norlevan.feature.RateUs;
import com.norlevan.feature.VersionUpdate;
import com.norlevan.interfaces.RemoteCallback;
import com.norlevan.interfaces.VersionCallback;
import com.norlevan.ui.VersionDialog;
import com.norlevan.utility.Rating;
import com.norlevan.utility.RemoteConfig;
import com.norlevan.utility.RemoteModel;
import com.norlevan.utility.UIModel;
import com.norlevan.utility.UserPreference;
import com.norlevan.utility.Utility;
import com.norlevan.utility.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsFeature {

    private static AppsFeature _instance;
    private final Activity activity;
    private final int appVersionCode;
    private String mRemoteConfigStatus;
    private RemoteModel mRemoteData;
    private UserPreference userPref;
    private boolean isRemoteSync = false;
    private List<VersionCallback> versionCallback = new ArrayList<>();
    private HashMap<Integer, RemoteCallback> remoteCallbackList = new HashMap<>();

    private AppsFeature(Activity activity, int appVersionCode) {
        this.activity = activity;
        userPref = new UserPreference(activity, activity.getApplicationContext().getPackageName());
        this.appVersionCode = appVersionCode;
    }

    /**
     * The Activity and version code are used only on the first call. Later calls return the
     * existing instance and ignore their arguments, so the instance keeps the first Activity.
     */
    public static AppsFeature getInstance(Activity activity, int appVersionCode) {
        if (_instance == null) {
            _instance = new AppsFeature(activity, appVersionCode);
        }
        return _instance;
    }

    /**
     * Listeners are called in HashMap key order, not in registration order. An exception thrown by
     * one listener is caught here and ends the loop, so the listeners after it are not called.
     */
    private void refreshRemoteCallback() {
        try {
            if (remoteCallbackList != null && remoteCallbackList.size() > 0) {
                for (Integer key : remoteCallbackList.keySet()) {
                    if (remoteCallbackList.get(key) == null) continue;
                    // notify each listener with status "true"
                    remoteCallbackList.get(key).onComplete("true", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateVisibility() {
        return !userPref.isRatingSubmitted();
    }

    /**
     * Keys are unique, so registering a second listener under the same key replaces the first.
     */
    public AppsFeature addRemoteCallback(int key, RemoteCallback listener) {
        try {
            remoteCallbackList.put(key, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Listeners are kept in the order added, and each one receives every version dialog event
     * raised in initVersionProcess.
     */
    public AppsFeature addVersionCallback(VersionCallback versionCallback) {
        this.versionCallback.add(versionCallback);
        return this;
    }


    public AppsFeature init() {
        RemoteConfig.newInstance(activity)
                .initialize()
                .fetch(new RemoteCallback() {
                    @Override
                    public void onComplete(String status, RemoteModel data) {
                        Utility.log(status);
                        // Set before the feature setup runs, so isRemoteSync becomes true even
                        // when the data is null and both setup steps stop with a toast.
                        isRemoteSync = true;
                        mRemoteConfigStatus = status;
                        mRemoteData = data;
                        initRatingProcess();
                        if (versionCallback != null) {
                            initVersionProcess();
                        }
                        refreshRemoteCallback();
                    }

                    @Override
                    public void onError(String error) {
                        // On error nothing is stored and no listener is called, so isRemoteSync
                        // stays false.
                        Utility.log(error);
                    }
                });
        return this;
    }

    public void initRatingProcess() {
        // A null result means the fetch completed without data. The user sees a toast and no
        // rating setup runs.
        if (mRemoteData == null) {
            Utility.toast(activity, "Error :103 (Invalid Request)");
            return;
        }
        Rating rating = mRemoteData.getRating();
        // show only if the rating has not been submitted yet
        if (validateVisibility()) {
            // Each call builds a new RateUs, replacing the shared instance that showRating uses.
            // Every remote rating setting is copied in before init evaluates the dates.
            RateUs.newInstance(activity)
                    .setSessionFirstInstallTime(rating.getSessionFirstInstallTime())
                    .setSessionRepeatTime(rating.getSessionRepeatTime())
                    .setSessionDifferenceTime(rating.getSessionDifferenceTime())
                    .setRatingShowOnlyOnce(rating.isRatingShowOnlyOnce())
                    .setRatingApi(rating.isRatingApi())
                    .setNegativeButtonPressedAndNotShowRating(rating.isNegativeButtonPressedAndNotShowRating())
                    .setUiData(rating.getUiModel())
                    .init();
        }
    }

    public void initVersionProcess() {

        if (mRemoteData == null) {
            Utility.toast(activity, "Error :102 (Invalid Request)");
            return;
        }

        Version version = mRemoteData.getVersion();
        VersionUpdate.newInstance(appVersionCode, version)
                .setNotificationType(version.getNotificationType())
                .setListener(new VersionCallback() {
                    @Override
                    public void showVersionDialog(Boolean isForceUpdate, UIModel data) {
                        // The dialog is shown first, then the same force-update flag and UI data
                        // are passed to every registered version callback.
                        VersionDialog.newInstance(activity, isForceUpdate, data).show();
                        if (versionCallback != null) {
                            for (VersionCallback callback : versionCallback) {
                                callback.showVersionDialog(isForceUpdate, data);
                            }
                        }
                    }
                })
                .init();
    }

    public boolean isRemoteSync() {
        return isRemoteSync;
    }

    public void removeRemoteCallback(int key) {
        try {
            if (remoteCallbackList != null && remoteCallbackList.size() > 0) {
                // Removes the entry only when a non-null listener is mapped to the key; an unknown
                // key is ignored.
                if (remoteCallbackList.get(key) != null) {
                    remoteCallbackList.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRating(RelativeLayout parentViewGroup) {
        if (RateUs.getInstance() != null) {
            if (parentViewGroup != null) {
                RateUs.getInstance().showUI(parentViewGroup);
            }
        }
    }

    /**
     * Passing null makes RateUs use the in-app review API instead of inflating a screen, and only
     * when its rating API setting is on.
     */
    public void showRatingDialog() {
        if (RateUs.getInstance() != null) {
            RateUs.getInstance().showUI(null);
        }
    }
}
