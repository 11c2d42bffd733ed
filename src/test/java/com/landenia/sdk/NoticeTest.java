/*
 * Covers the announcement page, the update guide shown after login, the exit dialog, the web login
 * page and SDK shutdown. Most tests activate the device, call an SDK entry point, take the screen
 * it launched from awaitStarted, then open it and act on its views. guideAfterLogin sets the fake
 * server to request the guide without a notice, then logs in on the account screen so that the
 * guide is the next screen to open.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishpopupwindow.BawishExitDialog;
import com.common.lib.bawishsdk.BawishAnnouncementActivity;
import com.common.lib.bawishsdk.BawishGuideActivity;
import com.common.lib.bawishsdk.BawishSDKLoginActivity;
import com.common.lib.bawishutils.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Announcement, update guide, exit dialog, web login page, shut down. */
public class NoticeTest extends SdkTestBase {

    /**
     * The expected web login page address, fixed here rather than built from the fake server's
     * base URL.
     */
    private static final String LOGIN_PAGE = "https://m.gameportal.example/login/?client=1";

    @Test
    public void announcementShowsTheNoticePageAndCloses() {
        activate();
        api.openAnnouncemt(game);
        BawishAnnouncementActivity notice = open(BawishAnnouncementActivity.class, awaitStarted(BawishAnnouncementActivity.class));
        String url = shadowOf((WebView) notice.findViewById("announcemt_webview")).getLastLoadedUrl();
        // No player is logged in, and the notice URL is expected to carry an empty token followed
        // by the language.
        assertTrue(url, url.startsWith(server.baseUrl() + "page/notice?token=&language="));
        notice.findViewById("announcemt_clone").performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void aNoticePageClosesItsScreenThroughAndroidSdkBack() {
        activate();
        api.openAnnouncemt(game);
        BawishAnnouncementActivity notice = open(BawishAnnouncementActivity.class, awaitStarted(BawishAnnouncementActivity.class));
        Object android = shadowOf((WebView) notice.findViewById("announcemt_webview")).getJavascriptInterface("android");
        // The page's JavaScript bridge named android is the activity itself. A page script calling
        // sdkBack therefore closes the screen, and the test makes that call directly.
        assertSame(notice, android);
        ((BawishAnnouncementActivity) android).sdkBack("");
        assertTrue(notice.isFinishing());
    }

    @Test
    public void updateGuideAfterLoginOpensTheUpdateUrl() {
        BawishGuideActivity guide = guideAfterLogin();
        ImageView image = guide.findViewById("guide_background");
        // The guide's background image loads asynchronously, so the test waits for a bitmap before
        // clicking.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        guide.findViewById("guide_btn").performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The update button starts an ACTION_VIEW intent on the server's update page, leaving the
        // app for a browser.
        assertEquals(server.baseUrl() + "page/update", browser.getDataString());
    }

    @Test
    public void forcedUpdateGuideCannotBeClosed() {
        // With updateAppForce at 1, the close button only toasts the download prompt and the guide
        // stays open.
        server.updateAppForce = "1";
        BawishGuideActivity guide = guideAfterLogin();
        guide.findViewById("guide_closeimage").performClick();
        assertEquals(game.getString(R.string.Please_download_the_latest_version), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void exitDialogCancelsOrEndsTheGame() {
        api.useLogin();
        WebViewActivity page = open(WebViewActivity.class, awaitStarted(WebViewActivity.class));
        api.bawishexit(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BawishExitDialog && dialog.isShowing());
        // Cancel only dismisses the dialog. Confirm, on a second dialog, finishes both the game
        // activity and the open web page.
        dialog.findViewById(ResourceUtil.getId(game, "exit_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        api.bawishexit(game);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "exit_confirm")).performClick();
        assertTrue(game.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void webLoginPageOpensForLoginAndRegister() {
        api.useLogin();
        WebViewActivity page = open(WebViewActivity.class, awaitStarted(WebViewActivity.class));
        assertEquals(LOGIN_PAGE, shadowOf((WebView) page.findViewById("webview_content")).getLastLoadedUrl());
        api.userRegister();
        // Registration opens the same page as login.
        assertEquals(LOGIN_PAGE, awaitStarted(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void destroySdkRemovesTheBallAndClearsTheStore() {
        activate();
        api.bawishshowFloatView(game);
        // FloatMenuTest.balls counts the float balls on the game screen. destroySDK must remove
        // the ball and null the store's URL data and game params.
        assertEquals(1, FloatMenuTest.balls(game).size());
        api.destroySDK();
        assertTrue(FloatMenuTest.balls(game).isEmpty());
        assertNull(DataStore.getInstance().getUrlData());
        assertNull(DataStore.getInstance().getGameParams());
    }

    /** The server asks for the update guide; the player logs in on the account login screen. */
    private BawishGuideActivity guideAfterLogin() {
        // updateAppShow 1 asks for the guide, and the empty sdkNotice leaves no notice to show
        // ahead of it.
        server.updateAppShow = 1;
        server.sdkNotice = "";
        server.addAccount("player01", "secret1", "");
        activate();
        BawishSDKLoginActivity.Open(game);
        BawishSDKLoginActivity login = open(BawishSDKLoginActivity.class, awaitStarted(BawishSDKLoginActivity.class));
        ((TextView) login.findViewById("et_user_name")).setText("player01");
        ((TextView) login.findViewById("et_user_psd")).setText("secret1");
        // A successful login here leads straight on to the guide screen.
        login.findViewById("tv_login").performClick();
        return open(BawishGuideActivity.class, awaitStarted(BawishGuideActivity.class));
    }
}
