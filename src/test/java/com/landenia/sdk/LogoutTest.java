/*
 * Checks logout in three states: logged in with a reachable server, logged in with the server
 * stopped, and not logged in. logIn makes a logged-in player from a fake-server account. The
 * listener writes each callback into calls, so a test can wait for the asynchronous answer and
 * check that exactly one callback fired.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishlistener.LogoutListener;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Logout. */
public class LogoutTest extends PlayerTestBase {

    private final List<String> calls = new ArrayList<>();
    private final LogoutListener listener = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            calls.add("success");
        }

        @Override
        public void onLogoutFailed(String error) {
            calls.add("failed");
        }
    };

    private String logIn() {
        server.addAccount("player01", "secret1", "");
        login("player01", "secret1");
        // The token saved at login. The tests compare it with the token the logout posts, or with
        // what remains after a failed logout.
        return pref("token");
    }

    @Test
    public void logoutPostsAndClearsTheSession() {
        String token = logIn();
        api.logout(listener);
        await(() -> !calls.isEmpty());
        assertEquals("[success]", calls.toString());
        assertEquals(token, server.lastRequest("user/logout").get("token"));
        assertEquals("", pref("token"));
        // Reading with the default 1L means a result of 0 comes from a stored 0, not from a
        // removed key.
        assertEquals(0L, SharedPreferenceUtil.getPreference(game, "token_expire", 1L));
        assertFalse(DataStore.getInstance().isLogin());
    }

    @Test
    public void failedLogoutKeepsTheSession() {
        String token = logIn();
        // With the server stopped the request fails. The token and the login flag must stay as
        // they were, and the net-check toast is shown.
        server.stop();
        api.logout(listener);
        await(() -> !calls.isEmpty());
        assertEquals("[failed]", calls.toString());
        assertEquals(token, pref("token"));
        assertTrue(DataStore.getInstance().isLogin());
        assertEquals(string(R.string.please_check_net), toast());
    }

    @Test
    public void logoutWhenNotLoggedInClosesTheSdkScreens() {
        api.sdkLogin(game);
        BawishSDKOtherLoginActivity chooser = open(BawishSDKOtherLoginActivity.class, awaitStarted(BawishSDKOtherLoginActivity.class));
        // When no one is logged in, logout sends no request and calls neither callback. It only
        // finishes the open SDK screen, and it does so without waiting, since no await comes
        // before the check.
        api.logout(listener);
        assertTrue(chooser.isFinishing());
        assertTrue(calls.isEmpty());
        assertEquals(0, server.requestCount("user/logout"));
    }
}
