// Stand-in for Play Core's update information: an update is available only when a test set one.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    /** The update type the available update allows; null when there is no update. */
    private final Integer allowedUpdateType;

    AppUpdateInfo(Integer allowedUpdateType) {
        this.allowedUpdateType = allowedUpdateType;
    }

    public int updateAvailability() {
        return allowedUpdateType == null ? UpdateAvailability.UPDATE_NOT_AVAILABLE : UpdateAvailability.UPDATE_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // Only one type is allowed per update here; Play can allow both IMMEDIATE and FLEXIBLE.
        return allowedUpdateType != null && allowedUpdateType == appUpdateType;
    }
}
