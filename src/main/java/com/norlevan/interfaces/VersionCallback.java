/*
 * Told to show the update prompt, forced or optional, with its texts.
 */
package com.norlevan.interfaces;

import com.norlevan.utility.UIModel;

public interface VersionCallback {
    void showVersionDialog(Boolean isForceUpdate, UIModel uiModel);
}
