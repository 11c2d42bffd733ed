/*
 * Tests the gift bag: a text view that shows the gift_bag string is placed in the game's decor
 * view. The gift page it opens copies the gift code to the clipboard and reports the receipt. The
 * bag also hides on request, hides itself after a server-given time and stops appearing once the
 * server's pop count is reached, which the "giftcode" preference counts.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.bawishsdk.BawishSdkGiftbagActivity;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishwidget.giftbagwidget.BawishSdkRoundView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Gift bag. */
public class GiftBagTest extends PlayerTestBase {

    @Before
    public void logIn() {
        // Every test runs with player01 logged in.
        server.addAccount("player01", "secret1", "");
        login("player01", "secret1");
    }

    @After
    public void closeGift() {
        // The round view is a singleton, so it is closed after each test to keep the next one from
        // finding a leftover view.
        BawishSdkRoundView.getInstance().closeRoundView(game);
    }

    @Test
    public void giftViewOpensTheGiftPageWhichCopiesTheCode() {
        api.bawishshowGigtBag(game);
        await(() -> giftView() != null);
        assertEquals(1, shown());
        giftView().performClick();
        ActivityController<BawishSdkGiftbagActivity> controller =
                Robolectric.buildActivity(BawishSdkGiftbagActivity.class, awaitStarted(BawishSdkGiftbagActivity.class)).setup();
        BawishSdkGiftbagActivity page = controller.get();
        assertEquals("Gift code copied", text(page, "comment_remarktext"));
        click(page, "leaveforbtn");
        // The stop and restart between the two clicks check that the page still copies the code
        // after being stopped and restarted.
        controller.pause().stop().restart().start().resume();
        click(page, "leaveforbtn");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Gift code copied", toast());
        // After copying, the page closes itself, and the receipt posted to the server carries the
        // same code.
        await(page::isFinishing);
        assertEquals("GIFT-0001", server.giftReceipts.get(0).get("code"));
        assertNull(giftView());
    }

    @Test
    public void giftViewHidesOnCallOrAfterItsTimeAndStopsAtThePopCount() {
        server.giftAfterHide = "1";
        // With these server values the view hides itself after the given time and is shown at most
        // twice.
        server.giftPopTimes = "2";
        api.bawishshowGigtBag(game);
        await(() -> giftView() != null);
        api.bawishhideGigtBag(game);
        // An explicit hide removes the view at once.
        assertNull(giftView());
        api.bawishshowGigtBag(game);
        await(() -> giftView() != null);
        // The second showing disappears on its own after giftAfterHide.
        await(() -> giftView() == null);
        api.bawishshowGigtBag(game);
        // The third call still queries sdk/comment, which makes three requests, but the pop count
        // of two has already been reached.
        await(() -> server.requestCount("sdk/comment") == 3);
        long until = System.currentTimeMillis() + 500;
        // Waits half a second of real time so that a late-appearing view would be caught.
        await(() -> System.currentTimeMillis() > until);
        assertNull(giftView());
        assertEquals(2, shown());
    }

    private int shown() {
        // The "giftcode" preference counts how often the view was shown and defaults to 0.
        return (int) SharedPreferenceUtil.getPreference(game, "giftcode", 0);
    }

    private View giftView() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // Only direct children of the decor view are scanned, and the one whose text equals the
        // gift_bag string is the bag.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof TextView && string(R.string.gift_bag).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }
}
