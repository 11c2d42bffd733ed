// Stand-in for Naver login: only the account a test sets signs in (handler run(true)); otherwise run(false) with an error code.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {
    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private static String testAccessToken;
    private static JSONObject testProfile;

    private String accessToken;
    private JSONObject profile;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;

    private OAuthLogin() {
    }

    /** Test hook: the account that signs in; its id, email and name are the profile requestApi answers. */
    public static void setTestAccount(String id, String accessToken, String email, String name) {
        try {
            testProfile = new JSONObject().put("id", id).put("email", email).put("name", name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        testAccessToken = accessToken;
    }

    /** Test hook: no account; every login fails. */
    public static void clearTestAccount() {
        testAccessToken = null;
        testProfile = null;
    }

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        // No activity is launched; the outcome depends only on the test account, and the handler
        // still runs later on the main thread, as it would after Naver's login screen.
        final boolean success = testAccessToken != null;
        if (success) {
            accessToken = testAccessToken;
            profile = testProfile;
            expiresAt = System.currentTimeMillis() / 1000 + 3600;
            lastErrorCode = OAuthErrorCode.NONE;
        } else {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    /** The stand-in issues no refresh token. */
    public String getRefreshToken(Context context) {
        return null;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorCode.getDesc();
    }

    public void logout(Context context) {
        accessToken = null;
        profile = null;
        expiresAt = 0;
    }

    /** Answers the profile request for the signed-in token, as Naver's profile API shapes it; null otherwise. */
    public String requestApi(Context context, String token, String url) {
        // Answers from memory at once, and only for the profile URL, while Naver's SDK sends the
        // request over the network with the token.
        if (token == null || !token.equals(accessToken) || !PROFILE_URL.equals(url)) {
            return null;
        }
        try {
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
