/*
 * Plain mutable holder read by VersionUpdate.init, which compares minimumVersion and
 * latestVersionCode with the app's version code. Both default to 0, so a fresh object prompts no
 * app whose version code is positive.
 */
package com.norlevan.utility;

/**
 * Remote update settings: prompt texts, the version codes that ask for an update and the
 * notification type.
 */
public class Version {
    private UIModel uiModel;
    private int minimumVersion;
    private int latestVersionCode;
    /**
     * Stored apart from VersionUpdate's own notificationType; setting one does not set the other.
     */
    private String notificationType;

    public UIModel getUiModel() {
        return uiModel;
    }

    public void setUiModel(UIModel uiModel) {
        this.uiModel = uiModel;
    }

    public int getMinimumVersion() {
        return minimumVersion;
    }

    public void setMinimumVersion(int minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
