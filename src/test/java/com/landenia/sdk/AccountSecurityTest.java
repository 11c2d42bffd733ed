/*
 * Tests the account-security screen, reached from the login screen with type "2". The entered name
 * is sent to user/getuserstatus, and the reply decides which screen opens next. Empty input and
 * network failure keep the player on this screen with a toast.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishsdk.BawishAccountsecurityActivity;
import com.common.lib.bawishsdk.BawishSdkFindPasswordActivity;
import com.common.lib.bawishsdk.BawishSendEmailCodeActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;

import org.junit.Test;

import java.util.Collections;

/** Account security. */
public class AccountSecurityTest extends PlayerTestBase {

    private BawishAccountsecurityActivity openSecurity() {
        click(openLogin(), "account_security");
        Intent intent = awaitStarted(BawishAccountsecurityActivity.class);
        assertEquals("2", intent.getStringExtra("type"));
        return open(BawishAccountsecurityActivity.class, intent);
    }

    /**
     * Submits a name and returns the next screen's intent. Along the way it checks that the name
     * was sent and that the security screen finished.
     */
    private Intent ask(String name, Class<?> next) {
        BawishAccountsecurityActivity screen = openSecurity();
        type(screen, "et_account", name);
        click(screen, "account_security_button");
        Intent intent = awaitStarted(next);
        assertEquals(name, server.lastRequest("user/getuserstatus").get("name"));
        assertTrue(screen.isFinishing());
        return intent;
    }

    /**
     * An account with a bound email goes to find-password, carrying the name along.
     */
    @Test
    public void boundEmailLeadsToFindPassword() {
        server.addAccount("player01", "pass0001", "p1@mail.test");
        assertEquals("player01", ask("player01", BawishSdkFindPasswordActivity.class).getStringExtra("name"));
    }

    /**
     * An account whose email is empty goes to the email-binding screen instead.
     */
    @Test
    public void unboundEmailLeadsToEmailBinding() {
        server.addAccount("player02", "pass0002", "");
        assertEquals("player02", ask("player02", BawishSendEmailCodeActivity.class).getStringExtra("name"));
    }

    /**
     * A single remembered account prefills the field. Clearing it and submitting gives the
     * null-input toast and sends no request.
     */
    @Test
    public void savedAccountIsOfferedAndAnEmptyNameRefused() {
        BawishSelectPhone saved = new BawishSelectPhone();
        saved.setUserid("100001");
        saved.setName("player01");
        saved.setPassword("pass0001");
        SharedPreferenceUtil.putSelectBean(game, Collections.singletonList(saved), "selectphone");
        BawishAccountsecurityActivity screen = openSecurity();
        assertEquals("player01", text(screen, "et_account"));
        type(screen, "et_account", "");
        click(screen, "account_security_button");
        assertEquals(string(R.string.The_input_cannot_be_null), toast());
        assertEquals(0, server.requestCount("user/getuserstatus"));
    }

    /**
     * The network toast appears and the screen is not finishing.
     */
    @Test
    public void networkFailureShowsItsToast() {
        BawishAccountsecurityActivity screen = openSecurity();
        server.stop();
        type(screen, "et_account", "player01");
        click(screen, "account_security_button");
        await(() -> string(R.string.please_check_net).equals(toast()));
        assertFalse(screen.isFinishing());
    }
}
