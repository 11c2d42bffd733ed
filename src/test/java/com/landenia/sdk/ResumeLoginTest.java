/*
 * Covers the SDK's second activation and the resume of an earlier login. switchActivation makes
 * the device look already started by saving its advertising id and an old token, then calls
 * bawishactive. The tests check that the token is cleared only once and that sdk/active is sent
 * again with both ids. They also check that bawishcheckIsLogin either resumes and refreshes the
 * token, or, once the saved expiry has passed, clears the token and opens the login chooser.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.adjust.sdk.Adjust;
import com.common.lib.DataStore;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishsdk.BawishGuideActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

/** Second form (switch activation), resume or ask for login. */
public class ResumeLoginTest extends PlayerTestBase {

    /**
     * Puts the activation result into the shared logins list, so waits can look for init there.
     */
    private final ActiveListener activeListener = new ActiveListener() {
        @Override
        public void initSuccess(String version_update) {
            logins.add("init");
        }

        @Override
        public void initError() {
            logins.add("init error");
        }
    };

    private void resume() {
        // Passes the listener held by DataStore, whose results land in logins as the success entry
        // below shows.
        api.bawishcheckIsLogin(game, DataStore.getInstance().getAppLoginListener());
    }

    /** The device's advertising id is known from an earlier start. */
    private void switchActivation() throws Exception {
        // Saves the very id the advertising-id client returns, so the SDK finds a device it has
        // seen before.
        SharedPreferenceUtil.savePreference(game, "google_adid", AdvertisingIdClient.getAdvertisingIdInfo(game).getId());
        SharedPreferenceUtil.savePreference(game, "token", "old-token");
        api.bawishactive(activeListener, game);
        await(() -> logins.contains("init"));
    }

    @Test
    public void switchActivationClearsAnOldTokenAndReportsTheAdid() throws Exception {
        switchActivation();
        assertEquals("", pref("token"));
        assertEquals("clear", pref("clear"));
        // Waits for a second sdk/active request, the one whose ids are checked below.
        await(() -> server.requestCount("sdk/active") == 2);
        assertEquals(pref("google_adid"), server.lastRequest("sdk/active").get("google_adid"));
        assertEquals(Adjust.getAdid(), server.lastRequest("sdk/active").get("adid"));
    }

    @Test
    public void switchActivationClearsTheTokenOnlyOnce() throws Exception {
        switchActivation();
        SharedPreferenceUtil.savePreference(game, "token", "new-token");
        api.bawishactive(activeListener, game);
        // Two entries mean both activations reported init.
        await(() -> logins.size() == 2);
        assertEquals("new-token", pref("token"));
    }

    @Test
    public void storedTokenResumesTheLoginAndRefreshesIt() {
        server.addAccount("player01", "secret01", "");
        login("player01", "secret01");
        String token = pref("token");
        // Set on the server before resuming; with it the resume goes on to open
        // BawishGuideActivity.
        server.updateAppShow = 1;
        resume();
        // No wait comes before this check, so the listener must have been called during resume
        // itself, before the refresh request finishes.
        assertEquals("[success 1]", logins.toString());
        awaitStarted(BawishGuideActivity.class);
        // The refresh sends the old token, and the saved token is then replaced.
        assertEquals(token, server.lastRequest("user/refreshtoken").get("token"));
        assertNotEquals(token, pref("token"));
    }

    @Test
    public void expiredTokenIsClearedAndTheChooserOpens() {
        server.addAccount("player01", "secret01", "");
        login("player01", "secret01");
        // The expiry is kept in seconds; a minute in the past makes the stored token expired.
        SharedPreferenceUtil.savePreference(game, "token_expire", System.currentTimeMillis() / 1000 - 60);
        resume();
        awaitStarted(BawishSDKOtherLoginActivity.class);
        assertEquals("", pref("token"));
        // No listener call and no refresh request: the expired token is dropped before any network
        // use.
        assertEquals("[]", logins.toString());
        assertEquals(0, server.requestCount("user/refreshtoken"));
    }
}
