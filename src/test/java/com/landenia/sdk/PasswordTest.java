/*
 * Covers three password screens: forgot password from account login, the forced setting after
 * login, and the Facebook account's password update. Every success ends the same way, checked by
 * assertChangedAndLoggedIn. The fake server holds the new password, the listener recorded one
 * success of type 1, the account list holds the new pair, and the saved token matches the store.
 * The failure tests check that an empty field, a wrong old password or a stopped server leaves the
 * screen open and changes nothing.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishsdk.BawishChangePasswordActivity;
import com.common.lib.bawishsdk.BawishFbUpdatePasswordActivity;
import com.common.lib.bawishsdk.BawishSDKLoginActivity;
import com.common.lib.bawishsdk.BawishSdkFbloginShowActivity;
import com.common.lib.bawishsdk.BawishSettingPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Change or set password. */
public class PasswordTest extends PlayerTestBase {

    @Before
    public void addPlayer() {
        // Every test starts with player01 holding oldpass1 on the fake server.
        server.addAccount("player01", "oldpass1", "");
    }

    private BawishChangePasswordActivity openForgotPassword() {
        BawishSDKLoginActivity login = openLogin();
        click(login, "tv_forgot_psd");
        return open(BawishChangePasswordActivity.class, awaitStarted(BawishChangePasswordActivity.class));
    }

    private void change(BawishChangePasswordActivity screen, String oldPassword, String newPassword) {
        type(screen, "et_user_name", "player01");
        type(screen, "et_user_psd", oldPassword);
        type(screen, "et_new_psd", newPassword);
        // The same text goes into both new-password fields, so only the old password or an empty
        // value can make the form fail.
        type(screen, "et_affirm_new_psd", newPassword);
        click(screen, "confirm_change_btn");
    }

    private void assertChangedAndLoggedIn() {
        assertEquals("newpass1", server.password("player01"));
        // login clears logins, so exactly one entry means the password change itself logged the
        // player in.
        assertEquals("[success 1]", logins.toString());
        assertEquals("player01/newpass1", savedAccount());
        assertEquals(DataStore.getInstance().getUserInfo().getToken(), pref("token"));
    }

    @Test
    public void forgotPasswordChangesItAndLogsIn() {
        BawishChangePasswordActivity screen = openForgotPassword();
        change(screen, "oldpass1", "newpass1");
        await(screen::isFinishing);
        assertChangedAndLoggedIn();
        // The forgot-password form posts the old password it was given to user/changepwd.
        assertEquals("oldpass1", server.lastRequest("user/changepwd").get("old_password"));
    }

    @Test
    public void forcedChangeAfterLoginSetsTheNewPassword() {
        // With both flags at 1, login goes on to the password-setting screen, which asks only for
        // the new password.
        server.authUpdatePassword = 1;
        server.authUpdatePasswordForce = 1;
        login("player01", "oldpass1");
        String oldToken = pref("token");
        BawishSettingPasswordActivity screen = open(BawishSettingPasswordActivity.class, awaitStarted(BawishSettingPasswordActivity.class));
        type(screen, "et_new_psd", "newpass1");
        type(screen, "et_affirm_new_psd", "newpass1");
        click(screen, "confirm_change_btn");
        await(screen::isFinishing);
        assertChangedAndLoggedIn();
        // Setting the password must issue a new token that replaces the one saved at login.
        assertNotEquals(oldToken, pref("token"));
    }

    @Test
    public void facebookAccountChangesItsShownPassword() {
        login("player01", "oldpass1");
        // The show screen is opened by hand, with the name, the old password and the stored login
        // response as its extras.
        BawishSdkFbloginShowActivity show = open(BawishSdkFbloginShowActivity.class, new Intent(game, BawishSdkFbloginShowActivity.class)
                .putExtra("name", "player01").putExtra("password", "oldpass1").putExtra("data", pref("key_login_res")));
        click(show, "confirm_change_btn");
        BawishFbUpdatePasswordActivity screen = open(BawishFbUpdatePasswordActivity.class, awaitStarted(BawishFbUpdatePasswordActivity.class));
        // The update screen is prefilled with the old password that was passed along.
        assertEquals("oldpass1", text(screen, "et_user_psd"));
        // The storage write permission is granted before confirming, so the test covers the path
        // where it is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type(screen, "et_new_psd", "newpass1");
        type(screen, "et_affirm_new_psd", "newpass1");
        click(screen, "confirm_change_btn");
        await(screen::isFinishing);
        assertChangedAndLoggedIn();
        // This flow also saves the marker "changepassword" under CHANGE_PASSWORD.
        assertEquals("changepassword", pref("CHANGE_PASSWORD"));
    }

    @Test
    public void emptyFieldIsRefusedWithItsToast() {
        BawishChangePasswordActivity screen = openForgotPassword();
        change(screen, "oldpass1", "");
        // An empty field is refused on the device with a toast, before any request is sent.
        assertEquals(string(R.string.The_input_cannot_be_null), toast());
        assertEquals(0, server.requestCount("user/changepwd"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersRefusal() {
        BawishChangePasswordActivity screen = openForgotPassword();
        change(screen, "badpass1", "newpass1");
        // The fake server's refusal message becomes the toast. The server password, the screen,
        // the login flag and the saved accounts must all stay as they were.
        await(() -> "wrong password".equals(toast()));
        assertEquals("oldpass1", server.password("player01"));
        assertFalse(screen.isFinishing());
        assertFalse(DataStore.getInstance().isLogin());
        assertNull(savedAccount());
    }

    @Test
    public void networkFailureShowsItsToast() {
        BawishChangePasswordActivity screen = openForgotPassword();
        // The server is stopped only after the screen has opened, so just the change request
        // fails.
        server.stop();
        change(screen, "oldpass1", "newpass1");
        await(() -> string(R.string.please_check_net).equals(toast()));
        assertFalse(screen.isFinishing());
    }
}
