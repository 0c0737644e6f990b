/*
 * Built with newInstance, configured through chained setters, then run by init, which calls the
 * listener at most once. The listener must be set before init whenever a prompt is due, or init
 * throws NullPointerException; a null version also throws there.
 */
package com.norlevan.feature;

import com.norlevan.interfaces.VersionCallback;
import com.norlevan.utility.Version;

/**
 * Compares the app's version code with the remote one: below minimum_version the update is
 * forced, below latest_version_code it is offered, otherwise nothing is shown.
 */
public class VersionUpdate {
    private final int appVersionCode;
    private final Version version;
    private String notificationType;
    private VersionCallback listener;

    private VersionUpdate(int appVersionCode, Version version) {
        this.appVersionCode = appVersionCode;
        this.version = version;
    }

    public static VersionUpdate newInstance(int appVersionCode, Version version) {
        return new VersionUpdate(appVersionCode, version);
    }

    public VersionUpdate setNotificationType(String notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    public VersionUpdate setListener(VersionCallback listener) {
        this.listener = listener;
        return this;
    }

    public void init() {
        // The forced check comes first. With minimum 10 and latest 15, an app at 9 is forced, one
        // at 12 is offered the update, and one at 15 sees nothing.
        if (appVersionCode < version.getMinimumVersion()) {
            listener.showVersionDialog(true, version.getUiModel());
        } else if (appVersionCode < version.getLatestVersionCode()) {
            listener.showVersionDialog(false, version.getUiModel());
        }
    }
}
