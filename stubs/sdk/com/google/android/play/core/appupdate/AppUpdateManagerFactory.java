// Stand-in for Play Core's update manager factory: no update unless a test sets one; started updates are recorded.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManagerFactory {
    /** Update type of every update flow started, in order. */
    public static final List<Integer> STARTED_UPDATES = new ArrayList<>();

    private static Integer testUpdateType;

    /** Test hook: an update is available that allows this AppUpdateType; null for no update. */
    public static void setTestUpdate(Integer allowedUpdateType) {
        testUpdateType = allowedUpdateType;
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return new Task<>(new AppUpdateInfo(testUpdateType), null);
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
                // No activity is started and no result comes back to the caller's requestCode; the
                // type is only recorded.
                if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
                    return false;
                }
                STARTED_UPDATES.add(appUpdateType);
                return true;
            }
        };
    }
}
