/*
 * Tests guest ("fast") login. The screen proposes a generated name and password; saving them
 * registers the account, logs in, stores the credentials and writes one screenshot to the public
 * Pictures directory. Further tests cover logging back into an existing guest account on the same
 * device, an unparseable server answer and a name that is already taken. After each failure no
 * login happens and no screenshot is written.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishsdk.BawishSDKFastLoginActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Fast (guest) login. */
public class FastLoginTest extends PlayerTestBase {

    @Before
    public void allowScreenshots() {
        // Granting storage permission lets the screen write its screenshot, which screenshots()
        // then counts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private BawishSDKFastLoginActivity openFastLogin() {
        BawishSDKFastLoginActivity.open(game);
        BawishSDKFastLoginActivity screen = open(BawishSDKFastLoginActivity.class, awaitStarted(BawishSDKFastLoginActivity.class));
        // The proposed credentials are filled in asynchronously, so the test waits until the
        // password field is non-empty before it reads or submits them.
        await(() -> !text(screen, "et_user_psd").isEmpty());
        return screen;
    }

    private static int screenshots() {
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when the directory does not exist yet, which counts as zero
        // screenshots.
        return shots == null ? 0 : shots.length;
    }

    @Test
    public void guestAccountIsRegisteredAndItsScreenshotSaved() {
        api.sdkLogin(game);
        // Reaches the fast-login screen the way a player does: the SDK login leads to the
        // other-login screen, whose fast login view opens it.
        click(open(BawishSDKOtherLoginActivity.class, awaitStarted(BawishSDKOtherLoginActivity.class)), "view_fast_login");
        BawishSDKFastLoginActivity screen = open(BawishSDKFastLoginActivity.class, awaitStarted(BawishSDKFastLoginActivity.class));
        await(() -> !text(screen, "et_user_name").isEmpty());
        String name = text(screen, "et_user_name");
        String password = text(screen, "et_user_psd");
        // The generated name must start with "NG" and the password must have at least six
        // characters; the name is the failure message.
        assertTrue(name, name.startsWith("NG") && password.length() >= 6);
        click(screen, "view_save_start_game");
        await(() -> !logins.isEmpty());
        // Exactly one successful login reached the game's listener.
        assertEquals("[success 0]", logins.toString());
        assertEquals("4", server.lastRequest("user/register").get("channel_id"));
        assertEquals(password, server.password(name));
        assertEquals(DataStore.getInstance().getUserInfo().getToken(), pref("token"));
        assertEquals(name + "/" + password, savedAccount());
        // The guest password is also kept under "psw_fast".
        assertEquals(password, pref("psw_fast"));
        assertEquals(1, screenshots());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceWithAGuestAccountLogsBackIntoIt() {
        // A fixed device id lets the second opening find the guest account that the first one
        // registered.
        DataStore.getInstance().getDeviceInfo().setDevice_id("android-id-1");
        BawishSDKFastLoginActivity first = openFastLogin();
        String name = text(first, "et_user_name");
        click(first, "view_save_start_game");
        await(() -> logins.size() == 1);
        BawishSDKFastLoginActivity again = openFastLogin();
        assertEquals(name, text(again, "et_user_name"));
        click(again, "view_save_start_game");
        await(() -> logins.size() == 2);
        assertEquals("[success 0, success 1]", logins.toString());
        // The second login belongs to the existing account, so it is not reported as new.
        assertEquals(0, DataStore.getInstance().getUserInfo().getIs_new());
    }

    @Test
    public void unreadableRegisterAnswerShowsTheNetworkToast() throws Exception {
        BawishSDKFastLoginActivity screen = openFastLogin();
        // Every reply becomes HTML instead of the expected answer, so the register response cannot
        // be read and the screen shows the network toast.
        answerEveryRequestWith("<html>busy</html>");
        click(screen, "view_save_start_game");
        await(() -> string(R.string.please_check_net).equals(toast()));
        assertFalse(DataStore.getInstance().isLogin());
        assertEquals(0, screenshots());
    }

    @Test
    public void takenNameShowsTheServersRefusal() {
        server.addAccount("player01", "secret01", "");
        BawishSDKFastLoginActivity screen = openFastLogin();
        // Replaces the generated name with one the server already holds.
        type(screen, "et_user_name", "player01");
        click(screen, "view_save_start_game");
        await(() -> "account name taken".equals(toast()));
        assertFalse(DataStore.getInstance().isLogin());
        assertEquals("[]", logins.toString());
        assertEquals(0, screenshots());
    }
}
