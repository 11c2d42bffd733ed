/*
 * Drives the terms-consent screen. Each test opens it through BawishSDKProtocolActivity.open and
 * builds it from the intent the SDK sent. It then clicks views by id and checks the enter button's
 * enabled state, the saved is_agree_protocol flag, whether the screen finishes and which activity
 * starts next.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.lib.WebViewActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishsdk.BawishSDKProtocolActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;

import org.junit.Test;

/** Terms consent. */
public class ProtocolTest extends PlayerTestBase {

    private BawishSDKProtocolActivity openTerms() {
        BawishSDKProtocolActivity.open(game);
        // awaitStarted waits for the sent intent and also takes it off Robolectric's list, so
        // later awaitStarted or nextStarted calls see only what the clicks start.
        return open(BawishSDKProtocolActivity.class, awaitStarted(BawishSDKProtocolActivity.class));
    }

    private boolean agreed() {
        // Reads the flag the screen saves, passing false as the default, so a player who never
        // agreed reads as false.
        return (Boolean) SharedPreferenceUtil.getPreference(game, "is_agree_protocol", false);
    }

    @Test
    public void agreeingToBothSavesConsentAndOpensTheChooser() {
        BawishSDKProtocolActivity terms = openTerms();
        click(terms, "tv_protocol_all_agree");
        // Ticking the all-agree box is what enables enter.
        assertTrue(terms.findViewById("tv_protocol_enter").isEnabled());
        click(terms, "tv_protocol_enter");
        awaitStarted(BawishSDKOtherLoginActivity.class);
        assertTrue(agreed());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void enterDoesNothingWithOneBoxTicked() {
        BawishSDKProtocolActivity terms = openTerms();
        click(terms, "tv_protocol_one");
        click(terms, "tv_protocol_enter");
        assertFalse(terms.findViewById("tv_protocol_enter").isEnabled());
        // nextStarted takes the next started intent; null means the click on enter started nothing
        // after the screen openTerms already took.
        assertNull(nextStarted());
        assertFalse(agreed());
        assertFalse(terms.isFinishing());
    }

    @Test
    public void arrowsOpenTheServiceAndPrivacyPages() {
        BawishSDKProtocolActivity terms = openTerms();
        click(terms, "iv_protocol_one_arrow");
        // Each arrow's URL is the base URL plus a page path, so it follows whichever server
        // startSdk pointed the SDK at.
        assertEquals(server.baseUrl() + "page/service", awaitStarted(WebViewActivity.class).getStringExtra("url"));
        click(terms, "iv_protocol_two_arrow");
        assertEquals(server.baseUrl() + "page/privacy", awaitStarted(WebViewActivity.class).getStringExtra("url"));
    }
}
