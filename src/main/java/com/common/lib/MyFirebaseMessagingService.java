/*
 * Subclasses FirebaseMessagingService without overriding anything, so the inherited default
 * handling applies unchanged.
 */
package com.common.lib;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingServ";
}
