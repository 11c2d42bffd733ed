/*
 * Robolectric tests for the account login screen, driven through helpers from PlayerTestBase. Each
 * test fills fields and taps views by resource name. It then checks the test server's recorded
 * requests, the listener results in logins, toasts, stored preferences and DataStore's login
 * state. Asynchronous results are waited for with await before any assertion.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishsdk.BawishAccountsecurityActivity;
import com.common.lib.bawishsdk.BawishChangePasswordActivity;
import com.common.lib.bawishsdk.BawishSDKLoginActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Account login. */
public class AccountLoginTest extends PlayerTestBase {

    /**
     * Types the name, then the password, then taps login, so every call runs validation on both
     * fields again.
     */
    private void submit(BawishSDKLoginActivity screen, String name, String password) {
        type(screen, "et_user_name", name);
        type(screen, "et_user_psd", password);
        click(screen, "tv_login");
    }

    /**
     * Builds a remembered-account entry of the kind stored under the "selectphone" preference key.
     */
    private static BawishSelectPhone saved(String id, String name, String password) {
        BawishSelectPhone account = new BawishSelectPhone();
        account.setUserid(id);
        account.setName(name);
        account.setPassword(password);
        return account;
    }

    /**
     * Covers the full path from the login chooser with remember checked. A good login sends the
     * password and channel_id "3" and reports success 1 to the listener. It also stores the same
     * token DataStore holds and saves name and password as one remembered account.
     */
    @Test
    public void goodInputLogsInStoresTheTokenAndTheAccount() {
        server.addAccount("player01", "secret01", "");
        BawishSDKOtherLoginActivity.Open(game);
        click(open(BawishSDKOtherLoginActivity.class, awaitStarted(BawishSDKOtherLoginActivity.class)), "view_account_login");
        BawishSDKLoginActivity screen = open(BawishSDKLoginActivity.class, awaitStarted(BawishSDKLoginActivity.class));
        ((CheckBox) screen.findViewById("cb_remember_psd")).setChecked(true);
        submit(screen, "player01", "secret01");
        await(screen::isFinishing);
        assertEquals("secret01", server.lastRequest("user/login").get("password"));
        assertEquals("3", server.lastRequest("user/login").get("channel_id"));
        assertEquals("[success 1]", logins.toString());
        assertEquals(DataStore.getInstance().getUserInfo().getToken(), pref("token"));
        assertEquals("player01/secret01", savedAccount());
    }

    /**
     * The checks run in order: empty name, empty password, name under six characters ("pl01" has
     * 4), then password under six ("sec01" has 5). Each gives its own toast, and none reaches the
     * server.
     */
    @Test
    public void emptyOrShortInputIsRefusedWithItsToast() {
        BawishSDKLoginActivity screen = openLogin();
        submit(screen, "", "secret01");
        assertEquals(string(R.string.login_account_null), toast());
        submit(screen, "player01", "");
        assertEquals(string(R.string.login_psd_null), toast());
        submit(screen, "pl01", "secret01");
        assertEquals(string(R.string.login_account_less6), toast());
        submit(screen, "player01", "sec01");
        assertEquals(string(R.string.login_psd_less6), toast());
        assertEquals(0, server.requestCount("user/login"));
    }

    /**
     * The server's message text is toasted as it is, the screen stays open and the token
     * preference stays empty.
     */
    @Test
    public void serverRefusalShowsItsMessage() {
        server.addAccount("player01", "secret01", "");
        BawishSDKLoginActivity screen = openLogin();
        submit(screen, "player01", "wrong-pass");
        await(() -> "wrong password".equals(toast()));
        assertFalse(screen.isFinishing());
        assertFalse(DataStore.getInstance().isLogin());
        assertEquals("", pref("token"));
    }

    /**
     * With the server stopped, the listener gets failed with code -1 and the network toast is
     * shown.
     */
    @Test
    public void networkFailureToastsAndTellsTheListener() {
        BawishSDKLoginActivity screen = openLogin();
        server.stop();
        submit(screen, "player01", "secret01");
        await(() -> !logins.isEmpty());
        assertEquals("[failed -1]", logins.toString());
        assertEquals(string(R.string.please_check_net), toast());
        assertFalse(screen.isFinishing());
    }

    /**
     * A code-1 reply with no data still counts as failure -1. The loading dialog must close and
     * the player must stay logged out.
     */
    @Test
    public void successWithoutDataClosesTheLoaderAndTellsTheListener() throws Exception {
        BawishSDKLoginActivity screen = openLogin();
        answerEveryRequestWith("{\"code\":1,\"msg\":\"ok\"}");
        submit(screen, "player01", "secret01");
        await(() -> !logins.isEmpty());
        assertEquals("[failed -1]", logins.toString());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(DataStore.getInstance().isLogin());
    }

    /**
     * Code 0 is a refusal even when data is present. For both Google and Facebook sign-in, the
     * server's msg is toasted and no login is stored.
     */
    @Test
    public void refusedGoogleOrFacebookSignInLeavesThePlayerLoggedOut() throws Exception {
        BawishSDKLoginActivity screen = openLogin();
        answerEveryRequestWith("{\"code\":0,\"msg\":\"refused\",\"data\":{\"id\":\"9\",\"name\":\"user9\",\"token\":\"t9\"}}");
        GoogleSignIn.setTestAccount("g-1", "google-id-token", "a@example.com", "Ann Lee", "Ann");
        LoginManager.setTestAccount("fb-1", "fb-token", "Bo Kim");
        try {
            click(screen, "iv_google_login");
            // Delivers RESULT_OK to the activity the click started, completing the Google sign-in
            // step.
            shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
            await(() -> "refused".equals(toast()));
            assertFalse(DataStore.getInstance().isLogin());
            // Reset so the next await matches the Facebook toast, not the Google one still
            // recorded.
            ShadowToast.reset();
            click(screen, "iv_facebook_login");
            shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
            await(() -> "refused".equals(toast()));
            assertFalse(DataStore.getInstance().isLogin());
            assertTrue(screen.isFinishing());
        } finally {
            GoogleSignIn.clearTestAccount();
            LoginManager.clearTestAccount();
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * The first remembered account prefills the name. Picking row 1 fills the second account's
     * name and password. Deleting row 1 then leaves only player01, both in storage and in the
     * field.
     */
    @Test
    public void savedAccountDropDownFillsAndRemovesEntries() {
        List<BawishSelectPhone> accounts = new ArrayList<>();
        accounts.add(saved("100001", "player01", "secret01"));
        accounts.add(saved("100002", "player02", "secret02"));
        SharedPreferenceUtil.putSelectBean(game, accounts, "selectphone");
        BawishSDKLoginActivity screen = openLogin();
        assertEquals("player01", text(screen, "et_user_name"));
        click(screen, "iv_login_name_list");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.spiner_list);
        list.performItemClick(null, 1, 1);
        assertEquals("player02", text(screen, "et_user_name"));
        assertEquals("secret02", text(screen, "et_user_psd"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.spiner_item_delete).performClick();
        assertEquals("player01/secret01", savedAccount());
        assertEquals(1, SharedPreferenceUtil.getSelectBean(game, "selectphone").size());
        assertEquals("player01", text(screen, "et_user_name"));
    }

    /**
     * The password starts masked; the first tap on the eye shows it and the second masks it again.
     */
    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        BawishSDKLoginActivity screen = openLogin();
        EditText password = screen.findViewById("et_user_psd");
        click(screen, "fr_select");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(screen, "fr_select");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Account security opens with type "2" and forgot password with type "1", and the login screen
     * is finishing afterwards.
     */
    @Test
    public void accountSecurityAndForgotPasswordOpen() {
        BawishSDKLoginActivity screen = openLogin();
        click(screen, "account_security");
        assertEquals("2", awaitStarted(BawishAccountsecurityActivity.class).getStringExtra("type"));
        click(screen, "tv_forgot_psd");
        assertEquals("1", awaitStarted(BawishChangePasswordActivity.class).getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }
}
