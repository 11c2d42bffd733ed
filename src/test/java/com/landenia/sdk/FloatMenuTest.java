/*
 * Tests the floating ball and the account menu it opens. Covered are showing and hiding the ball,
 * the menu's user and bind states, Google and Facebook binds driven by test sign-in accounts, the
 * switch-account callback, the URLs of the pages the menu opens and the big window's expand
 * animation. balls() finds each ball by scanning the views that Robolectric's shadow window
 * manager holds for the game, and tap() synthesizes a down/up pair so the ball sees a click.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishsdk.BawishMenuActivity;
import com.common.lib.bawishsdk.BawishWebSiteActivity;
import com.common.lib.bawishsdk.servicesystem.ServiceWorkorderActivity;
import com.common.lib.bawishwidget.BawishFloatWindowSmallView;
import com.common.lib.bawishwidget.BawishloatWindowBigView;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Floating ball and account menu. */
public class FloatMenuTest extends PlayerTestBase {

    @After
    public void signOut() {
        // The test accounts set on LoginManager and GoogleSignIn are static, so clearing them
        // after each test keeps one test's sign-in from reaching the next.
        LoginManager.clearTestAccount();
        GoogleSignIn.clearTestAccount();
    }

    private String logIn() {
        // The account has an e-mail bound, so the menu reports the mail bind as done; the token is
        // returned so tests can compare it after a bind or build the support URL.
        server.addAccount("player01", "secret1", "player01@mail.example");
        login("player01", "secret1");
        return pref("token");
    }

    @Test
    public void ballOpensTheMenuWithUserChannelAndBindStates() {
        logIn();
        api.bawishshowFloatView(game);
        assertEquals(1, balls(game).size());
        tap(balls(game).get(0));
        BawishMenuActivity menu = open(BawishMenuActivity.class, awaitStarted(BawishMenuActivity.class));
        assertEquals("player01", text(menu, "tv_user_id"));
        // The Google bind row is shown and the platform bind row hidden.
        assertEquals(View.VISIBLE, menu.findViewById("ll_google_bind").getVisibility());
        assertEquals(View.GONE, menu.findViewById("ll_platform_bind").getVisibility());
        // The bind labels are filled asynchronously, so the mail label is awaited.
        await(() -> text(menu, "tv_mail_bind").equals("【Bound】"));
        assertEquals("【Go to bind】", text(menu, "tv_google_bind"));
        api.bawishhideFloatView(game);
        // Hiding removes the ball from the game's windows.
        assertTrue(balls(game).isEmpty());
    }

    @Test
    public void ballStaysHiddenWhenTheServerSwitchIsOff() {
        // The server's init answer will carry a ball switch of 0.
        server.ballSwitch = 0;
        api.bawishactive("adid-1", new ActiveListener() {
            @Override
            public void initSuccess(String version_update) {
            }

            @Override
            public void initError() {
            }
        });
        // Waits until DataStore holds the switch from the init answer; showing the ball any
        // earlier would still see the old value.
        await(() -> DataStore.getInstance().getUrlData().getBall_switch() == 0);
        api.bawishshowFloatView(game);
        assertTrue(balls(game).isEmpty());
    }

    @Test
    public void googleAndFacebookBindsPostAndTakeTheNewToken() {
        String token = logIn();
        BawishMenuActivity menu = openMenu();
        // The next Google sign-in returns this account, whose id token the bind must post.
        GoogleSignIn.setTestAccount("g-1", "g-token-1", "g@mail.example", "G Player", "G");
        click(menu, "tv_google_bind");
        // Clicking bind started the sign-in activity, and handing its RESULT_OK back to the menu
        // completes the sign-in.
        shadowOf(menu).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
        await(menu::isFinishing);
        // lastBind reads "channel_id id_token": Google posts channel 1 with its token, Facebook
        // channel 2 with its own.
        assertEquals("1 g-token-1", lastBind());
        // A successful bind replaces the stored token with a new one.
        assertNotEquals(token, pref("token"));
        BawishMenuActivity again = openMenu();
        LoginManager.setTestAccount("fb-1", "fb-token-1", "Fb Player");
        click(again, "tv_facebook_bind");
        shadowOf(again).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
        await(again::isFinishing);
        assertEquals("2 fb-token-1", lastBind());
    }

    @Test
    public void cancelledGoogleSignInPostsNoBind() {
        logIn();
        BawishMenuActivity menu = openMenu();
        click(menu, "tv_google_bind");
        // A cancelled sign-in with no data shows the google_service_null toast, posts nothing and
        // leaves the menu open.
        shadowOf(menu).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.google_service_null), toast());
        assertEquals(0, server.requestCount("user/bindthirduser"));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void switchAccountTellsTheGame() {
        logIn();
        List<String> switched = new ArrayList<>();
        api.bawishsetOnFloatAccountChangeListener(() -> switched.add("switch"));
        BawishMenuActivity menu = openMenu();
        click(menu, "ll_switch_account");
        // The listener runs during the click itself, so no wait is needed.
        assertEquals("[switch]", switched.toString());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuOpensPrivacySupportAndWebsitePages() {
        String token = logIn();
        BawishMenuActivity menu = openMenu();
        click(menu, "tv_privace_protocol");
        String privacy = awaitStarted(WebViewActivity.class).getStringExtra("url");
        // Only the prefix is checked, because the language value follows the device.
        assertTrue(privacy, privacy.startsWith(server.baseUrl() + "page/privacy?language="));
        click(menu, "ll_custom_service");
        // The support URL must carry from=sdk and the current token.
        assertEquals(server.baseUrl() + "page/support?from=sdk&token=" + token,
                awaitStarted(ServiceWorkorderActivity.class).getStringExtra("url"));
        click(menu, "website_rl");
        assertEquals(server.baseUrl() + "page/website", awaitStarted(BawishWebSiteActivity.class).getStringExtra("url"));
    }

    @Test
    public void websiteScreenWithoutAUrlCloses() {
        logIn();
        // Opened without a "url" extra, the website screen is already finishing once it is
        // created.
        assertTrue(open(BawishWebSiteActivity.class, new Intent(game, BawishWebSiteActivity.class)).isFinishing());
    }

    @Test
    public void bigWindowEndsItsExpandAnimationAndRemovesTheBall() {
        logIn();
        api.bawishshowFloatView(game);
        assertEquals(1, balls(game).size());
        // Creating the big window with 0 starts its expand animation; the static isAnimation flag
        // drops when the animation ends, and by then the ball must be gone.
        new BawishloatWindowBigView(game, 0);
        await(() -> !BawishloatWindowBigView.isAnimation);
        assertTrue(balls(game).isEmpty());
    }

    private BawishMenuActivity openMenu() {
        BawishMenuActivity menu = open(BawishMenuActivity.class, new Intent(game, BawishMenuActivity.class));
        // The Google label starts with "【" once the bind states have loaded, so callers can click
        // right away.
        await(() -> text(menu, "tv_google_bind").startsWith("【"));
        return menu;
    }

    private String lastBind() {
        // Joins the channel and token of the latest bindthirduser request, e.g. "1 g-token-1".
        return server.lastRequest("user/bindthirduser").get("channel_id") + " " + server.lastRequest("user/bindthirduser").get("id_token");
    }

    /** The floating balls in the game's windows. */
    static List<View> balls(Activity game) {
        List<View> balls = new ArrayList<>();
        // Robolectric's shadow of the game's window manager lists every view added to it, which is
        // where the ball lives.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v instanceof BawishFloatWindowSmallView) {
                balls.add(v);
            }
        }
        return balls;
    }

    private static void tap(View v) {
        // The down and up events share one time and point (5,5), so the view receives a tap rather
        // than a drag.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
