/*
 * Drives language switching, the in-app update check and the login status query through the SDK
 * entry point and checks what each one visibly changes. The language test opens the login chooser
 * and switches locale three times. After each switch it reads back the stored language and either
 * the chooser's label or its resource locale. The update tests plant an update type in
 * AppUpdateManagerFactory and read the list of update flows it started. The status test creates an
 * account on the fake server and waits for the listener's answer.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.common.lib.Store;
import com.common.lib.bawishlistener.CheckLoginStatusListener;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Language switch, in-app update check, login status check. */
public class LanguageTest extends SdkTestBase {

    @After
    public void noUpdate() {
        // The planted update and the started list are static, so they outlive the test instance.
        // Resetting both after each test keeps one test's update from leaking into the next.
        AppUpdateManagerFactory.setTestUpdate(null);
        AppUpdateManagerFactory.STARTED_UPDATES.clear();
    }

    @Test
    public void anOpenScreenIsRecreatedInTheLanguageSwitchedTo() {
        activate();
        api.sdkLogin(game);
        ActivityController<BawishSDKOtherLoginActivity> chooser = Robolectric.buildActivity(BawishSDKOtherLoginActivity.class,
                awaitStarted(BawishSDKOtherLoginActivity.class)).setup();
        BawishSDKOtherLoginActivity before = chooser.get();
        api.languageSwitch(game, "zh_TW");
        // Idling runs what the switch queued on the main thread, so the assertions below see the
        // screen after its recreation.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh_TW", Store.getLanguageLocal(game));
        // Destroyed but not finishing means the screen was recreated in place rather than closed.
        // The checks after this read the new instance through chooser.get().
        assertTrue(before.isDestroyed() && !before.isFinishing());
        assertEquals("帳號登入", accountLoginText(chooser));
        api.languageSwitch(game, "en_US");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Account Login", accountLoginText(chooser));
        api.languageSwitch(game, "zh_CN");
        shadowOf(Looper.getMainLooper()).idle();
        // The last switch is checked through the configuration locale rather than through a label.
        assertEquals(Locale.SIMPLIFIED_CHINESE, chooser.get().getResources().getConfiguration().locale);
    }

    private static String accountLoginText(ActivityController<BawishSDKOtherLoginActivity> chooser) {
        return ((TextView) chooser.get().findViewById("view_account_login")).getText().toString();
    }

    @Test
    public void otherLanguageValuesAreIgnored() {
        // Neither an unsupported code nor null may store a language or send a broadcast, so the
        // stored value stays at its empty default.
        api.languageSwitch(game, "fr_FR");
        api.languageSwitch(game, null);
        assertEquals("", Store.getLanguageLocal(game));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void anAllowedImmediateUpdateStartsTheUpdateFlow() {
        AppUpdateManagerFactory.setTestUpdate(AppUpdateType.IMMEDIATE);
        api.checkUpdate(game);
        // STARTED_UPDATES records the type of each update flow started, so exactly one IMMEDIATE
        // entry is expected.
        assertEquals("[" + AppUpdateType.IMMEDIATE + "]", AppUpdateManagerFactory.STARTED_UPDATES.toString());
    }

    @Test
    public void noUpdateOrAFlexibleOneStartsNothing() {
        api.checkUpdate(game);
        // 0 is AppUpdateType.FLEXIBLE in the Play Core library. Neither no update nor a flexible
        // one may start a flow.
        AppUpdateManagerFactory.setTestUpdate(0);
        api.checkUpdate(game);
        assertTrue(AppUpdateManagerFactory.STARTED_UPDATES.isEmpty());
    }

    @Test
    public void loginStatusIsAskedForTheUser() {
        String id = server.addAccount("status01", "secret1", "");
        List<String> told = new ArrayList<>();
        api.checkLoginStatus(id, new CheckLoginStatusListener() {
            @Override
            public void onGetLoginStatusSuccess(String response) {
                told.add(response);
            }

            @Override
            public void onGetLoginStatusFailed(int errorCode, String errorMessage) {
                told.add("failed " + errorCode);
            }
        });
        // The callback arrives asynchronously, so the test polls until either method has recorded
        // something. A failure then shows as "failed <code>" in the assertion message.
        await(() -> !told.isEmpty());
        assertEquals(id, server.lastRequest("user/checkloginstatus").get("user_id"));
        // The listener gets the raw response text, and for a known account it is expected to carry
        // status 0.
        assertTrue(told.get(0), told.get(0).contains("\"status\":0"));
    }
}
