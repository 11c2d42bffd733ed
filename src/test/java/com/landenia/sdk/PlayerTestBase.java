/*
 * Base for tests that begin with a game that has activated and asked for login, with the login
 * chooser already started. Its login listener writes each callback as a short string into logins,
 * so tests can compare the whole list, such as "[success 1]" or "[failed 0]". The helpers find
 * views on BaseActivity by string id, read the latest toast and string preferences, and open the
 * account login screen. login uses these helpers and waits for the screen to finish before
 * clearing logins.
 */
package com.landenia.sdk;

import android.widget.CheckBox;
import android.widget.TextView;

import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishsdk.BaseActivity;
import com.common.lib.bawishsdk.BawishSDKLoginActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game has activated the device (no notice set) and asked for login (its listener set); helpers to type, click and log in. */
public abstract class PlayerTestBase extends SdkTestBase {
    protected final List<String> logins = new ArrayList<>();

    @Before
    public void startGame() {
        // sdkNotice is emptied before activation, so the activation answer carries no notice.
        server.sdkNotice = "";
        activate();
        api.bawishcheckIsLogin(game, new AppLoginListener() {
            @Override
            public void onLoginSuccess(String loginInfo, int type, int status) {
                // type is kept and status is dropped, so tests tell login paths apart by type
                // alone.
                logins.add("success " + type);
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMessage) {
                logins.add("failed " + errorCode);
            }

            @Override
            public void onLogincancel() {
                logins.add("cancel");
            }
        });
        // Every test starts after the login chooser has been launched.
        awaitStarted(BawishSDKOtherLoginActivity.class);
    }

    /** Logs in on the account login screen with "remember" ticked and clears {@link #logins}. */
    protected void login(String name, String password) {
        BawishSDKLoginActivity screen = openLogin();
        type(screen, "et_user_name", name);
        type(screen, "et_user_psd", password);
        ((CheckBox) screen.findViewById("cb_remember_psd")).setChecked(true);
        click(screen, "tv_login");
        // The screen finishes once the login answer is handled. Clearing logins afterwards leaves
        // the list holding only what the test itself triggers.
        await(screen::isFinishing);
        logins.clear();
    }

    protected BawishSDKLoginActivity openLogin() {
        BawishSDKLoginActivity.Open(game);
        return open(BawishSDKLoginActivity.class, awaitStarted(BawishSDKLoginActivity.class));
    }

    protected static void type(BaseActivity screen, String id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(BaseActivity screen, String id) {
        screen.findViewById(id).performClick();
    }

    protected static String text(BaseActivity screen, String id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return game.getString(id);
    }

    protected String pref(String key) {
        // The empty default makes getPreference read a String, and a key never saved reads as
        // empty.
        return (String) SharedPreferenceUtil.getPreference(game, key, "");
    }

    /** The SDK's preferences file as stored. */
    protected String storedPreferences() {
        // Mode 0 is Context.MODE_PRIVATE. The whole map is returned as text so assertions can
        // compare it.
        return game.getSharedPreferences("bawish_sdk", 0).getAll().toString();
    }

    /** The first saved account as "name/password", or null. */
    protected String savedAccount() {
        List<BawishSelectPhone> saved = SharedPreferenceUtil.getSelectBean(game, "selectphone");
        // Only the first entry is read. A missing list and an empty one both give null.
        return saved == null || saved.isEmpty() ? null : saved.get(0).getName() + "/" + saved.get(0).getPassword();
    }
}
