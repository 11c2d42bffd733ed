// Stand-in for the Facebook SDK's login: only the account a test sets signs in; otherwise the login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    /** Request code of the login activity, whose result the host activity hands to its CallbackManager. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();
    private static String testUserId;
    private static String testToken;
    private static String testName;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    private LoginManager() {
    }

    /** Test hook: the account that signs in when the login activity returns RESULT_OK; name may be null (no profile). */
    public static void setTestAccount(String userId, String token, String name) {
        testUserId = userId;
        testToken = token;
        testName = name;
    }

    /** Test hook: no account; every login is cancelled. */
    public static void clearTestAccount() {
        setTestAccount(null, null, null);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored here, while the SDK requests them on its own login screen;
        // only LOGIN_REQUEST_CODE ties the result back to this login.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** Called by a CallbackManager with an activity result; true when it was the login's. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || testToken == null) {
            callback.onCancel();
            return true;
        }
        AccessToken token = new AccessToken(testToken, testUserId);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(testName == null ? null : new Profile(testName));
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
