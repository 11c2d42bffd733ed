// Stand-in for AndroidX's ActivityCompat: hands permission requests on to the Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls Activity.requestPermissions directly, with none of AndroidX's handling for devices
        // below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
