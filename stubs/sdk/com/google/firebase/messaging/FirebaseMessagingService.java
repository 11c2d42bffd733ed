// Stand-in for Firebase Cloud Messaging's service: receives nothing offline.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // No binder, and messages or new tokens never arrive, since onMessageReceived and
        // onNewToken are absent here.
        return null;
    }
}
