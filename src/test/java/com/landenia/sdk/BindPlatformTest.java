/*
 * Tests binding a name and password to a Facebook player, and the screens that follow a Facebook
 * or Google login. signIn drives the login chooser and completes the provider step with RESULT_OK.
 * The bind helpers build on it, and each test is signed out of both providers afterwards.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishlistener.LogoutListener;
import com.common.lib.bawishsdk.BawishAuthorizedLoginActivity;
import com.common.lib.bawishsdk.BawishFbLoginAafetyActivity;
import com.common.lib.bawishsdk.BawishFbUpdatePasswordActivity;
import com.common.lib.bawishsdk.BawishMenuActivity;
import com.common.lib.bawishsdk.BawishSDKBindPlatformActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishsdk.BawishSdkFbBindPlatformActivity;
import com.common.lib.bawishsdk.BawishSdkFbloginShowActivity;
import com.common.lib.bawishsdk.BawishSendEmailCodeActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bind a platform account (name and password) to a Facebook / Google player, and the screens after such a login. */
public class BindPlatformTest extends PlayerTestBase {

    /**
     * Write access to external storage is granted before every test.
     */
    @Before
    public void allowScreenshots() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Clears the Facebook and Google test accounts and logs Facebook out, so no session carries
     * into the next test.
     */
    @After
    public void signOut() {
        LoginManager.clearTestAccount();
        LoginManager.getInstance().logOut();
        GoogleSignIn.clearTestAccount();
    }

    /**
     * A mismatched confirmation is refused first. The corrected one sends the old token, sets the
     * server password, replaces the stored token and remembers player02 with secret2.
     */
    @Test
    public void facebookPlayerBindsAPlatformAccount() {
        BawishSdkFbBindPlatformActivity bind = bindFacebookPlayer("secret3");
        assertEquals(string(R.string.login_psd_not_equals), toast());
        String token = pref("token");
        type(bind, "et_affirm_new_psd", "secret2");
        click(bind, "confirm_change_btn");
        await(bind::isFinishing);
        assertEquals(token, server.lastRequest("user/platformbind").get("token"));
        assertEquals("secret2", server.password("player02"));
        assertNotEquals(token, pref("token"));
        assertEquals("player02/secret2", savedAccount());
    }

    /**
     * The bind screen is opened from the menu once its link text appears, and nothing else opens
     * after it. Binding renames the player to player03 and remembers the account. Even so, secret3
     * never appears as plain text in stored preferences.
     */
    @Test
    public void menuBindsAPlatformAccount() {
        loginWithFacebook(BawishSdkFbBindPlatformActivity.class);
        BawishMenuActivity menu = open(BawishMenuActivity.class, new Intent(game, BawishMenuActivity.class));
        await(() -> text(menu, "tv_platform_bind").contains(string(R.string.Change_account_link)));
        click(menu, "tv_platform_bind");
        BawishSDKBindPlatformActivity bind = open(BawishSDKBindPlatformActivity.class, awaitStarted(BawishSDKBindPlatformActivity.class));
        assertNull(nextStarted());
        type(bind, "et_user_name", "player03");
        type(bind, "et_user_psd", "secret3");
        click(bind, "tv_bind_platform");
        await(bind::isFinishing);
        assertEquals("secret3", server.password("player03"));
        assertEquals("player03", DataStore.getInstance().getUserInfo().getName());
        assertEquals("player03/secret3", savedAccount());
        assertFalse(storedPreferences().contains("secret3"));
    }

    /**
     * A 3-character name is refused locally. A taken name makes exactly one request, toasts the
     * server's message and closes the screen, and the token stays the same.
     */
    @Test
    public void platformBindRefusalsShowTheirMessage() {
        loginWithFacebook(BawishSdkFbBindPlatformActivity.class);
        server.addAccount("taken01", "secret1", "");
        String token = pref("token");
        BawishSDKBindPlatformActivity bind = open(BawishSDKBindPlatformActivity.class, new Intent(game, BawishSDKBindPlatformActivity.class));
        type(bind, "et_user_name", "abc");
        type(bind, "et_user_psd", "secret3");
        click(bind, "tv_bind_platform");
        assertEquals(string(R.string.login_account_less6), toast());
        type(bind, "et_user_name", "taken01");
        click(bind, "tv_bind_platform");
        await(bind::isFinishing);
        assertEquals("account name taken", toast());
        assertEquals(1, server.requestCount("user/platformbind"));
        assertEquals(token, pref("token"));
    }

    /**
     * A new Google player sees a generated name with the server's password for it. logins is
     * cleared first so only the start-game tap counts, and it is reported as success 0.
     */
    @Test
    public void newGooglePlayerStartsTheGameFromTheAuthorizedScreen() {
        GoogleSignIn.setTestAccount("g-1", "g-token-1", "g@mail.example", "G Player", "G");
        BawishAuthorizedLoginActivity authorized = open(BawishAuthorizedLoginActivity.class, signIn("view_google_login", BawishAuthorizedLoginActivity.class));
        String name = text(authorized, "et_user_name");
        assertEquals(server.password(name), text(authorized, "et_user_psd"));
        logins.clear();
        click(authorized, "view_save_start_game");
        assertEquals("[success 0]", logins.toString());
        assertTrue(authorized.isFinishing());
    }

    /**
     * Logging in again after binding shows the bound name, and confirming opens password update
     * with the current password.
     */
    @Test
    public void boundFacebookPlayerIsShownHisAccount() {
        bindFacebookPlayerAndLogOut();
        BawishSdkFbloginShowActivity show = open(BawishSdkFbloginShowActivity.class, loginWithFacebook(BawishSdkFbloginShowActivity.class));
        assertEquals("player02", text(show, "fbaccount_text"));
        click(show, "confirm_change_btn");
        assertEquals("secret2", awaitStarted(BawishFbUpdatePasswordActivity.class).getStringExtra("password"));
    }

    /**
     * With CHANGE_PASSWORD stored, the same login shows the safety screen instead. Set password
     * opens email code for player02, and start game closes the screen.
     */
    @Test
    public void facebookPlayerWithChangedPasswordGetsTheSafetyScreen() {
        bindFacebookPlayerAndLogOut();
        SharedPreferenceUtil.savePreference(game, "CHANGE_PASSWORD", "changepassword");
        BawishFbLoginAafetyActivity safety = open(BawishFbLoginAafetyActivity.class, loginWithFacebook(BawishFbLoginAafetyActivity.class));
        assertEquals("player02", text(safety, "fbaccount_text"));
        click(safety, "set_password");
        assertEquals("player02", awaitStarted(BawishSendEmailCodeActivity.class).getStringExtra("name"));
        click(safety, "view_save_start_game");
        assertTrue(safety.isFinishing());
    }

    /**
     * Fills the bind form with player02/secret2 plus the given confirmation and submits it without
     * waiting, so callers can also test a mismatch.
     */
    private BawishSdkFbBindPlatformActivity bindFacebookPlayer(String confirm) {
        BawishSdkFbBindPlatformActivity bind = open(BawishSdkFbBindPlatformActivity.class, loginWithFacebook(BawishSdkFbBindPlatformActivity.class));
        type(bind, "et_user_name", "player02");
        type(bind, "et_user_psd", "secret2");
        type(bind, "et_affirm_new_psd", confirm);
        click(bind, "confirm_change_btn");
        return bind;
    }

    /**
     * Binds successfully, logs out, then waits until DataStore reports no login, so the next
     * Facebook login meets an already bound player.
     */
    private void bindFacebookPlayerAndLogOut() {
        await(bindFacebookPlayer("secret2")::isFinishing);
        api.logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailed(String error) {
            }
        });
        await(() -> !DataStore.getInstance().isLogin());
    }

    private Intent loginWithFacebook(Class<?> next) {
        LoginManager.setTestAccount("fb-1", "fb-token-1", "Fb Player");
        return signIn("view_facebook_login", next);
    }

    /** Signs in on the login chooser with the given button; returns the intent of the next screen. */
    private Intent signIn(String button, Class<?> next) {
        // Starts the login flow from the game, so the chooser is the next activity started.
        api.sdkLogin(game);
        BawishSDKOtherLoginActivity chooser = open(BawishSDKOtherLoginActivity.class, awaitStarted(BawishSDKOtherLoginActivity.class));
        click(chooser, button);
        // Completes the provider step the button started with RESULT_OK; which screen follows
        // depends on the server's reply.
        shadowOf(chooser).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
        return awaitStarted(next);
    }
}
