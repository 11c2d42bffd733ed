/*
 * Covers the registration screen against the test GameServer. openRegister starts the screen
 * through api.sdkRegister, builds it from the sent intent and waits for its captcha request. fill
 * then types the three fields, ticks consent and presses register. The tests check the request the
 * server received, the stored account and token, the listener record in logins, the toast shown
 * and whether the screen finishes.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishsdk.BawishSDKRegisterActivity;

import org.junit.Test;

/** Register. */
public class RegisterTest extends PlayerTestBase {

    private BawishSDKRegisterActivity openRegister() {
        api.sdkRegister(game);
        BawishSDKRegisterActivity screen = open(BawishSDKRegisterActivity.class, awaitStarted(BawishSDKRegisterActivity.class));
        // The screen asks user/generatevcode for a captcha when it opens; waiting for exactly that
        // one request means later server checks start from a settled state.
        await(() -> server.requestCount("user/generatevcode") == 1);
        return screen;
    }

    private void fill(BawishSDKRegisterActivity screen, String name, String password, String password2) {
        type(screen, "et_user_name", name);
        type(screen, "et_user_psd", password);
        type(screen, "et_user_psd2", password2);
        ((CheckBox) screen.findViewById("cb_protocol")).setChecked(true);
        click(screen, "tv_register");
    }

    @Test
    public void registerPostsLogsInAndStoresTheAccount() {
        BawishSDKRegisterActivity screen = openRegister();
        ImageView captcha = screen.findViewById("iv_identify_code");
        // The captcha image arrives asynchronously; waiting for its drawable shows the captcha
        // answer was used before registering.
        await(() -> captcha.getDrawable() != null);
        fill(screen, "newplayer1", "secret1", "secret1");
        await(screen::isFinishing);
        assertEquals("3", server.lastRequest("user/register").get("channel_id"));
        assertEquals("secret1", server.password("newplayer1"));
        // logins holds one text entry per login-listener call, so a single success entry means
        // registering also logged the player in.
        assertEquals("[success 0]", logins.toString());
        assertEquals("newplayer1/secret1", savedAccount());
        assertNotNull(DataStore.getInstance().getUserInfo().getToken());
        // The token held in memory must equal the one saved under the token preference.
        assertEquals(DataStore.getInstance().getUserInfo().getToken(), pref("token"));
        assertEquals("newplayer1", pref("account"));
    }

    @Test
    public void badInputIsRefusedWithItsToast() {
        BawishSDKRegisterActivity screen = openRegister();
        fill(screen, "", "secret1", "secret1");
        assertEquals(string(R.string.login_account_null), toast());
        // "abc" has three characters, too few for the screen's password check.
        fill(screen, "newplayer1", "abc", "abc");
        assertEquals(string(R.string.login_psd_less6), toast());
        fill(screen, "newplayer1", "secret1", "secret2");
        assertEquals(string(R.string.login_psd_not_equals), toast());
        // None of the three bad fills reached user/register, so the checks run on the device
        // before any request.
        assertEquals(0, server.requestCount("user/register"));
    }

    @Test
    public void takenNameShowsTheServersRefusal() {
        // Seeding the name makes the server refuse the register; its refusal text is the toast
        // awaited below.
        server.addAccount("oldplayer1", "secret9", "");
        BawishSDKRegisterActivity screen = openRegister();
        fill(screen, "oldplayer1", "secret1", "secret1");
        await(() -> "account name taken".equals(toast()));
        assertFalse(DataStore.getInstance().isLogin());
        assertEquals("[]", logins.toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unreadableAnswerShowsTheNetworkToast() throws Exception {
        BawishSDKRegisterActivity screen = openRegister();
        // From here every answer is HTML, so the register reply cannot be read and the screen
        // shows the same toast as for a lost network.
        answerEveryRequestWith("<html>busy</html>");
        fill(screen, "newplayer1", "secret1", "secret1");
        await(() -> string(R.string.please_check_net).equals(toast()));
        assertFalse(DataStore.getInstance().isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void networkFailureTellsTheListener() {
        // With the server stopped even the captcha request fails, so this test builds the screen
        // itself; openRegister would wait for a generatevcode request the server never sees.
        server.stop();
        api.sdkRegister(game);
        BawishSDKRegisterActivity screen = open(BawishSDKRegisterActivity.class, awaitStarted(BawishSDKRegisterActivity.class));
        await(() -> string(R.string.please_check_net).equals(toast()));
        fill(screen, "newplayer1", "secret1", "secret1");
        await(() -> !logins.isEmpty());
        // A failed request reaches the listener as a failed entry, unlike the server's refusal in
        // takenNameShowsTheServersRefusal, which leaves logins empty.
        assertEquals("[failed -1]", logins.toString());
        assertFalse(DataStore.getInstance().isLogin());
    }
}
