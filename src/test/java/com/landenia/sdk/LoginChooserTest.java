/*
 * Exercises the login chooser against test accounts planted on the Google, Facebook and Naver
 * clients and against the fake server. Each test opens the chooser through sdkLogin and clicks a
 * channel. For Google and Facebook, which sign in on another screen, the test hands that screen's
 * result back with signInReturns. The chooser then posts user/applogin, and the tests read the
 * posted parameters, the entries in logins, the saved token and the next screen started. The
 * teardown clears what the clients hold, because their planted accounts are kept statically across
 * tests.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishpopupwindow.BawishSwitchLanguageDialog;
import com.common.lib.bawishsdk.BawishAuthorizedLoginActivity;
import com.common.lib.bawishsdk.BawishSDKFastLoginActivity;
import com.common.lib.bawishsdk.BawishSDKLoginActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishsdk.BawishSdkFbBindPlatformActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishwidget.BawishLoadView;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login chooser: sign-in channels and the screens it opens. */
public class LoginChooserTest extends PlayerTestBase {

    @After
    public void signOut() {
        GoogleSignIn.clearTestAccount();
        LoginManager.clearTestAccount();
        LoginManager.getInstance().logOut();
        OAuthLogin.clearTestAccount();
        // stopLoading is static, so a loader a test leaves showing would otherwise carry into the
        // next test.
        BawishLoadView.stopLoading();
    }

    private BawishSDKOtherLoginActivity openChooser() {
        api.sdkLogin(game);
        return open(BawishSDKOtherLoginActivity.class, awaitStarted(BawishSDKOtherLoginActivity.class));
    }

    /** The sign-in screen the chooser started returns to it. */
    private void signInReturns(Activity chooser, int resultCode) {
        // Delivers resultCode to the chooser as the result for the intent that nextStarted yields.
        // After a Google or Facebook click, that intent is the channel's sign-in screen. The
        // Intent passed back is empty, so the outcome rests on the planted account and the result
        // code.
        shadowOf(chooser).receiveResult(nextStarted(), resultCode, new Intent());
    }

    private String appLogin(String param) {
        // Reads one parameter of the last user/applogin request the fake server received.
        return server.lastRequest("user/applogin").get(param);
    }

    @Test
    public void googleSignInPostsTheAppLoginAndOpensAuthorizedLogin() {
        GoogleSignIn.setTestAccount("g-1", "google-id-token", "a@example.com", "Ann Lee", "Ann");
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "view_google_login");
        signInReturns(chooser, Activity.RESULT_OK);
        Intent next = awaitStarted(BawishAuthorizedLoginActivity.class);
        // Google posts channel_id 1, with the Google id token sent as id_token.
        assertEquals("1", appLogin("channel_id"));
        assertEquals("google-id-token", appLogin("id_token"));
        // Google and Facebook report success with type 0, while Naver reports type 1.
        assertEquals("[success 0]", logins.toString());
        assertEquals(DataStore.getInstance().getUserInfo().getName(), next.getStringExtra("name"));
        assertEquals(DataStore.getInstance().getUserInfo().getToken(), pref("token"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void facebookSignInOfANewAccountGoesOnToPlatformBind() {
        LoginManager.setTestAccount("fb-1", "fb-token", "Bo Kim");
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "view_facebook_login");
        signInReturns(chooser, Activity.RESULT_OK);
        awaitStarted(BawishSdkFbBindPlatformActivity.class);
        // Facebook posts channel_id 2. A new account then goes to the platform-bind screen, and
        // its user id is saved under fb_login.
        assertEquals("2", appLogin("channel_id"));
        assertEquals("fb-token", appLogin("id_token"));
        assertEquals("[success 0]", logins.toString());
        assertEquals(DataStore.getInstance().getUserInfo().getId(), pref("fb_login"));
    }

    @Test
    public void naverSignInPostsTheAppLoginAndCloses() {
        OAuthLogin.setTestAccount("nv-1", "naver-token", "c@example.com", "Cho");
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "view_naver_login");
        // Naver returns no result from another screen. The click alone signs in, and the chooser
        // finishes once the login is handled.
        await(chooser::isFinishing);
        // Naver's channel number 3 is posted under the parameter channel, not channel_id.
        assertEquals("3", appLogin("channel"));
        assertEquals("naver-token", appLogin("id_token"));
        assertEquals("[success 1]", logins.toString());
        assertTrue(DataStore.getInstance().isLogin());
    }

    @Test
    public void refusedFacebookOrNaverSignInLeavesThePlayerLoggedOut() throws Exception {
        // Every answer has code 0 and a message, even though user data is present. The player must
        // stay logged out after both channels.
        answerEveryRequestWith("{\"code\":0,\"msg\":\"refused\",\"data\":{\"id\":\"9\",\"name\":\"user9\",\"token\":\"t9\"}}");
        LoginManager.setTestAccount("fb-1", "fb-token", "Bo Kim");
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "view_facebook_login");
        signInReturns(chooser, Activity.RESULT_OK);
        await(chooser::isFinishing);
        assertFalse(DataStore.getInstance().isLogin());
        OAuthLogin.setTestAccount("nv-1", "naver-token", "c@example.com", "Cho");
        BawishSDKOtherLoginActivity again = openChooser();
        click(again, "view_naver_login");
        await(() -> !logins.isEmpty());
        // Facebook's refusal added nothing to logins, since only the Naver failure with code 0 is
        // listed. The server's msg is shown as the toast.
        assertEquals("[failed 0]", logins.toString());
        assertEquals("refused", toast());
        assertFalse(DataStore.getInstance().isLogin());
    }

    @Test
    public void naverProfileFailureClosesTheLoader() {
        OAuthLogin.setTestAccount("nv-1", "naver-token", "c@example.com", "Cho");
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "view_naver_login");
        // Logging the Naver client out right after the click makes the sign-in fail before any
        // request. The chooser must toast a failure and hide its loading dialog.
        OAuthLogin.getInstance().logout(chooser);
        await(() -> string(R.string.account_login_failure).equals(toast()));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.requestCount("user/applogin"));
    }

    @Test
    public void cancelledSignInsToastAndPostNothing() {
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "view_google_login");
        // With no account planted, each channel fails its own way. Google toasts
        // google_service_null, Facebook toasts account_login_cancel and Naver toasts
        // account_login_failure. The chooser stays open for another try.
        signInReturns(chooser, Activity.RESULT_CANCELED);
        assertEquals(string(R.string.google_service_null), toast());
        click(chooser, "view_facebook_login");
        signInReturns(chooser, Activity.RESULT_CANCELED);
        assertEquals(string(R.string.account_login_cancel), toast());
        click(chooser, "view_naver_login");
        await(() -> string(R.string.account_login_failure).equals(toast()));
        assertEquals(0, server.requestCount("user/applogin"));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void signInIsRefusedWhileLoggedIn() {
        BawishSDKOtherLoginActivity chooser = openChooser();
        // The store is marked logged in after the chooser opened. A channel click must then only
        // toast, and no sign-in screen may start.
        DataStore.getInstance().setLogin(true);
        click(chooser, "view_google_login");
        assertEquals(string(R.string.account_has_logined), toast());
        assertNull(nextStarted());
    }

    @Test
    public void channelsFollowTheServersShowLoginChannel() {
        server.showLoginChannel = "2";
        // startGame runs a second time so activation picks up show_login_channel 2. The wait makes
        // sure the store holds the new value before the chooser is built from it.
        startGame();
        await(() -> "2".equals(DataStore.getInstance().getUrlData().getShow_login_channel()));
        BawishSDKOtherLoginActivity chooser = openChooser();
        assertEquals(View.GONE, chooser.findViewById("view_google_login").getVisibility());
        // Under show_login_channel 2, Google is hidden and Huawei is shown.
        assertEquals(View.VISIBLE, chooser.findViewById("view_huawei_login").getVisibility());
    }

    @Test
    public void linksOpenFastLoginAccountLoginTermsAndLanguage() {
        BawishSDKOtherLoginActivity chooser = openChooser();
        click(chooser, "login_language_cut");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BawishSwitchLanguageDialog);
        click(chooser, "tv_service_protocol");
        String terms = awaitStarted(WebViewActivity.class).getStringExtra("url");
        // The terms link opens WebViewActivity on the server's service page, with a language
        // query.
        assertTrue(terms, terms.startsWith(server.baseUrl() + "page/service?language="));
        click(chooser, "view_account_login");
        awaitStarted(BawishSDKLoginActivity.class);
        click(chooser, "view_fast_login");
        awaitStarted(BawishSDKFastLoginActivity.class);
        // Fast login records in preferences that it has been used.
        assertTrue((Boolean) SharedPreferenceUtil.getPreference(game, "is_already_used_fast_login", false));
        assertTrue(chooser.isFinishing());
    }
}
