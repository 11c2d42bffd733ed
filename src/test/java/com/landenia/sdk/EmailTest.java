/*
 * Drives the SDK's e-mail screens end to end against the test server: recovering a lost password,
 * binding an address from the send-code and verify screens, and refusing empty, malformed, wrong
 * or unbound input. Each test opens a screen and types into views found by their id names. It then
 * clicks, waits for the activity that click starts and opens that one in turn, so the screens are
 * walked in the order a player meets them. The assertions read back what the server stores
 * (password, e-mail, requests received), the toast shown and the local preferences.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishsdk.BawishEmailVcodeActivity;
import com.common.lib.bawishsdk.BawishEmailVerifyActivity;
import com.common.lib.bawishsdk.BawishEmailVerifySuccessActivity;
import com.common.lib.bawishsdk.BawishFinishEmailFindActivity;
import com.common.lib.bawishsdk.BawishResetpasswordsActivity;
import com.common.lib.bawishsdk.BawishSDKLoginActivity;
import com.common.lib.bawishsdk.BawishSDKVerifyEmaliCodeActivity;
import com.common.lib.bawishsdk.BawishSdkFindPasswordActivity;
import com.common.lib.bawishsdk.BawishSendEmailCodeActivity;

import org.junit.Before;
import org.junit.Test;

/** Find password by e-mail, verify / bind e-mail. */
public class EmailTest extends PlayerTestBase {
    /**
     * openFindPassword binds this address to player01 and every send-code step types it, so
     * server.lastEmailCode(MAIL) returns the code the flow under test just sent.
     */
    private static final String MAIL = "p1@mail.test";

    @Before
    public void clearEvents() {
        // The tracked AppsFlyer events are a static list that outlives each test, so it is emptied
        // here; otherwise the newest-event check in
        // emailVerifyScreenSendsTheCodeAndShowsTheBoundEmail could read an event from an earlier
        // test.
        AppsFlyerLib.TRACKED_EVENTS.clear();
    }

    private BawishSdkFindPasswordActivity openFindPassword() {
        // The account is created with MAIL already bound, which the find-password screen checks
        // the typed address against.
        server.addAccount("player01", "oldpass1", MAIL);
        return open(BawishSdkFindPasswordActivity.class, new Intent(game, BawishSdkFindPasswordActivity.class).putExtra("name", "player01"));
    }

    private BawishResetpasswordsActivity openReset() {
        BawishSdkFindPasswordActivity find = openFindPassword();
        type(find, "findpsw_et_mailbox", MAIL);
        // Submitting the bound address makes the server send a code, and the reset screen can only
        // be reached through the activity this click starts.
        click(find, "sdk_findpsw_notarize");
        return open(BawishResetpasswordsActivity.class, awaitStarted(BawishResetpasswordsActivity.class));
    }

    private void reset(BawishResetpasswordsActivity screen, String code) {
        // Callers pass either the real code from the server or "000000" to provoke a refusal; both
        // password fields always get the same value, so only the code decides the outcome.
        type(screen, "resetpsw_verification_code", code);
        type(screen, "ed_resetnedpsw", "newpass1");
        type(screen, "ed_confirmpsw", "newpass1");
        click(screen, "confirm_button");
    }

    /** Sends the code from the send-code screen and opens the code screen it leads to. */
    private BawishSDKVerifyEmaliCodeActivity sendCode(BawishSendEmailCodeActivity send) {
        type(send, "et_send_email", MAIL);
        click(send, "btn_send_email");
        // The returned code screen lets callers check whether the password row is shown, which
        // differs between logged-in and token-less use.
        return open(BawishSDKVerifyEmaliCodeActivity.class, awaitStarted(BawishSDKVerifyEmaliCodeActivity.class));
    }

    @Test
    public void findPasswordSendsTheCodeAndSetsTheNewPassword() {
        BawishResetpasswordsActivity screen = openReset();
        // The reset screen shows the address the code went to, carried over from the find-password
        // screen.
        assertEquals(MAIL, text(screen, "resetpsw_emali_tv"));
        reset(screen, server.lastEmailCode(MAIL));
        // A successful reset sends the player back to the login screen.
        awaitStarted(BawishSDKLoginActivity.class);
        assertEquals("newpass1", server.password("player01"));
        // The new password is saved as a "name/password" account and under the "psd" preference,
        // yet the raw stored preferences must not contain it as plain text.
        assertEquals("player01/newpass1", savedAccount());
        assertEquals("newpass1", pref("psd"));
        assertFalse(storedPreferences().contains("newpass1"));
    }

    @Test
    public void emailVerifyBindsTheLoggedInPlayersEmail() {
        // The empty e-mail means no address is bound yet, so binding MAIL later is observable on
        // the server.
        server.addAccount("player01", "oldpass1", "");
        login("player01", "oldpass1");
        // emailVerify starts the send-code screen itself, so the test only waits for it.
        api.emailVerify(game);
        BawishSendEmailCodeActivity send = open(BawishSendEmailCodeActivity.class, awaitStarted(BawishSendEmailCodeActivity.class));
        BawishSDKVerifyEmaliCodeActivity verify = sendCode(send);
        // The code request carries the logged-in player's name.
        assertEquals("player01", server.lastRequest("user/sendemailvcode").get("name"));
        // With a logged-in player the password row stays hidden; the token-less test expects it
        // visible.
        assertEquals(View.GONE, verify.findViewById("et_verifyemailpsw_rl").getVisibility());
        type(verify, "et_verifyemailcode", server.lastEmailCode(MAIL));
        click(verify, "verifyemailcode_btn");
        BawishFinishEmailFindActivity finish = open(BawishFinishEmailFindActivity.class, awaitStarted(BawishFinishEmailFindActivity.class));
        assertEquals(MAIL, server.email("player01"));
        assertEquals(MAIL, text(finish, "finish_emali_text"));
        click(finish, "finish_emali_button");
        // When logged in, the finish button just closes the screen and starts nothing, unlike the
        // token-less path, which leads to login.
        assertTrue(finish.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void wrongEmailCodeKeepsTheCodeScreenOpenForAnotherTry() {
        server.addAccount("player01", "oldpass1", "");
        login("player01", "oldpass1");
        // Here the send-code screen is opened directly with the "name" extra rather than through
        // api.emailVerify.
        BawishSDKVerifyEmaliCodeActivity verify = sendCode(open(BawishSendEmailCodeActivity.class,
                new Intent(game, BawishSendEmailCodeActivity.class).putExtra("name", "player01")));
        type(verify, "et_verifyemailcode", "000000");
        click(verify, "verifyemailcode_btn");
        // The refusal text comes from the server response, so it is awaited rather than asserted
        // at once.
        await(() -> "wrong code".equals(toast()));
        // The same screen stays open and accepts the real code on the second try.
        assertFalse(verify.isFinishing());
        type(verify, "et_verifyemailcode", server.lastEmailCode(MAIL));
        click(verify, "verifyemailcode_btn");
        awaitStarted(BawishFinishEmailFindActivity.class);
        assertEquals(MAIL, server.email("player01"));
    }

    @Test
    public void emailVerifyScreenSendsTheCodeAndShowsTheBoundEmail() {
        server.addAccount("player01", "oldpass1", "");
        login("player01", "oldpass1");
        // Open is a static helper that starts the screen from the game activity.
        BawishEmailVerifyActivity.Open(game);
        BawishEmailVerifyActivity screen = open(BawishEmailVerifyActivity.class, awaitStarted(BawishEmailVerifyActivity.class));
        type(screen, "et_email", MAIL);
        click(screen, "tv_send_email");
        BawishEmailVcodeActivity vcode = open(BawishEmailVcodeActivity.class, awaitStarted(BawishEmailVcodeActivity.class));
        // Reaching the code screen logs an AppsFlyer event; only the key of the newest one is
        // checked.
        assertEquals("郵箱驗證", AppsFlyerLib.TRACKED_EVENTS.get(AppsFlyerLib.TRACKED_EVENTS.size() - 1).getKey());
        assertEquals(MAIL, text(vcode, "tv_vemail"));
        type(vcode, "et_verify_code", server.lastEmailCode(MAIL));
        click(vcode, "tv_next_btn");
        BawishEmailVerifySuccessActivity success = open(BawishEmailVerifySuccessActivity.class, awaitStarted(BawishEmailVerifySuccessActivity.class));
        assertEquals(MAIL, server.email("player01"));
        assertEquals(MAIL, text(success, "tv_success_email"));
    }

    @Test
    public void withoutTokenTheCodeScreenAsksThePasswordThenLeadsToLogin() {
        // There is no login in this test, so the code screen has no token to bind with.
        server.addAccount("player01", "oldpass1", "");
        BawishSDKVerifyEmaliCodeActivity verify = sendCode(open(BawishSendEmailCodeActivity.class,
                new Intent(game, BawishSendEmailCodeActivity.class).putExtra("name", "player01")));
        // Without a token the password row is shown, and the bind needs both the code and the
        // account password.
        assertEquals(View.VISIBLE, verify.findViewById("et_verifyemailpsw_rl").getVisibility());
        type(verify, "et_verifyemailcode", server.lastEmailCode(MAIL));
        type(verify, "et_verifyemailpsw", "oldpass1");
        click(verify, "verifyemailcode_btn");
        BawishFinishEmailFindActivity finish = open(BawishFinishEmailFindActivity.class, awaitStarted(BawishFinishEmailFindActivity.class));
        assertEquals(MAIL, server.email("player01"));
        click(finish, "finish_emali_button");
        // On the token-less path the finish button leads to the login screen.
        awaitStarted(BawishSDKLoginActivity.class);
    }

    @Test
    public void emptyInputIsRefusedWithItsToast() {
        // No address is typed, so the find-password screen must refuse before sending anything.
        BawishSdkFindPasswordActivity find = openFindPassword();
        click(find, "sdk_findpsw_notarize");
        assertEquals(string(R.string.email_null), toast());
        BawishSendEmailCodeActivity send = open(BawishSendEmailCodeActivity.class, new Intent(game, BawishSendEmailCodeActivity.class));
        click(send, "btn_send_email");
        assertEquals(string(R.string.email_null), toast());
        // Opened with no extras, the verify screen shows the account_vcode_null toast even with a
        // code typed.
        BawishSDKVerifyEmaliCodeActivity verify = open(BawishSDKVerifyEmaliCodeActivity.class, new Intent(game, BawishSDKVerifyEmaliCodeActivity.class));
        type(verify, "et_verifyemailcode", "123456");
        click(verify, "verifyemailcode_btn");
        assertEquals(string(R.string.account_vcode_null), toast());
        // The sum is zero only if none of the three endpoints was called by any of the three
        // refusals.
        assertEquals(0, server.requestCount("user/findpwdsendemail") + server.requestCount("user/sendemailvcode") + server.requestCount("user/bindemail"));
    }

    @Test
    public void emailVerifyChecksTheAddressAndTheLogin() {
        BawishEmailVerifyActivity.Open(game);
        BawishEmailVerifyActivity screen = open(BawishEmailVerifyActivity.class, awaitStarted(BawishEmailVerifyActivity.class));
        // The checks run in order: an empty address, an address without "@", then a well-formed
        // address with no player logged in.
        click(screen, "tv_send_email");
        assertEquals(string(R.string.email_null), toast());
        type(screen, "et_email", "p1-at-mail.test");
        click(screen, "tv_send_email");
        assertEquals(string(R.string.emial_error), toast());
        type(screen, "et_email", MAIL);
        click(screen, "tv_send_email");
        assertEquals(string(R.string.account_not_login), toast());
        // None of the three refusals reaches the server.
        assertEquals(0, server.requestCount("user/sendemailvcode"));
    }

    @Test
    public void unboundEmailIsRefusedAndTheScreenCloses() {
        BawishSdkFindPasswordActivity find = openFindPassword();
        // An address other than the one bound to player01 is refused by the server.
        type(find, "findpsw_et_mailbox", "other@mail.test");
        click(find, "sdk_findpsw_notarize");
        // The screen closes itself after the refusal, and the toast is checked only then because
        // the answer arrives asynchronously.
        await(find::isFinishing);
        assertEquals("e-mail not bound to this account", toast());
        // After the refusal no reset screen is started.
        assertNull(nextStarted());
    }

    @Test
    public void wrongCodeKeepsTheOldPassword() {
        BawishResetpasswordsActivity screen = openReset();
        // openReset has already made the server send a real code, so "000000" is wrong rather than
        // missing.
        reset(screen, "000000");
        await(() -> "wrong code".equals(toast()));
        assertEquals("oldpass1", server.password("player01"));
        // Nothing is saved locally when the reset fails.
        assertNull(savedAccount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void networkFailureShowsItsToast() {
        BawishResetpasswordsActivity screen = openReset();
        // The server stops only after the code was sent, so the confirm request is the step that
        // fails.
        server.stop();
        reset(screen, server.lastEmailCode(MAIL));
        await(() -> string(R.string.please_check_net).equals(toast()));
        // After a network failure the screen stays open for a retry.
        assertFalse(screen.isFinishing());
    }
}
