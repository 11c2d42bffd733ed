/*
 * Tests purchases. Google Play goes through the test BillingClient, creates an order at
 * pay/ordercheckpay, then consumes and verifies the purchase and reports it to PayListener, Adjust
 * and Firebase. Further tests cover the refusals (unpaid purchase, unknown product, discount
 * offer, no login), recovering a payment through queryGoods and the web pay URL. Setup seeds one
 * product before each test, and whether a test queues a purchase for it decides if the flow pays.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishlistener.PayListener;
import com.common.lib.bawishpopupwindow.BawishOfflinepaymentDialog;
import com.common.lib.bawishwidget.BawishLoadView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Google Play purchase, web pay. */
public class GooglePayTest extends PlayerTestBase {

    /**
     * The PayListener callbacks are recorded in order, so a test compares a single string such as
     * "[paid 0.99, first]".
     */
    private final List<String> told = new ArrayList<>();
    private final PayListener payListener = new PayListener() {
        @Override
        public void paysuccess(double money) {
            told.add("paid " + money);
        }

        @Override
        public void firstPaySuccess() {
            told.add("first");
        }

        @Override
        public void payerror() {
            told.add("error");
        }
    };

    @Before
    public void store() {
        BillingClient.clearTestData();
        // The price is in micros: 990000 / 1,000,000 = 0.99, which is the amount paysuccess and
        // Firebase report.
        BillingClient.addTestProduct("gem_60", "60 gems", "$0.99", 990000, "USD");
        Adjust.TRACKED_EVENTS.clear();
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        // The Adjust and Firebase event lists are cleared beforehand, so the tests can index into
        // them from the start.
        api.initGooglePay(game, "play-key");
    }

    @After
    public void dropLoaders() {
        BillingClient.clearTestData();
        // The loading view is stopped statically, so no spinner carries over into the next test.
        BawishLoadView.stopLoading();
    }

    @Test
    public void aPaidPurchaseIsOrderedConsumedVerifiedAndReported() {
        logIn();
        // The queued purchase makes the flow pay; without one, as in the next test, the flow ends
        // unpaid.
        BillingClient.addTestPurchase("gem_60");
        api.eightdroughtsdkPay(game, "gem_60", role(), payListener);
        // Waits until the server has an order and has marked it paid.
        await(() -> server.lastOrderId() != null && server.orderPaid(server.lastOrderId()));
        // paysuccess comes first with the product price, followed by firstPaySuccess.
        assertEquals("[paid 0.99, first]", told.toString());
        Map<String, String> order = server.lastRequest("pay/ordercheckpay");
        assertEquals("gem_60", order.get("product_id"));
        assertEquals("r-7", order.get("role_id"));
        // The first Adjust event must carry this token.
        assertEquals("ug2css", Adjust.TRACKED_EVENTS.get(0).getEventToken());
        Map.Entry<String, Bundle> firebase = FirebaseAnalytics.LOGGED_EVENTS.get(FirebaseAnalytics.LOGGED_EVENTS.size() - 1);
        // The newest Firebase event pairs the key "payfirebase" with the paid amount as its
        // "value".
        assertEquals("payfirebase 0.99", firebase.getKey() + " " + firebase.getValue().getString("value"));
    }

    @Test
    public void anUnpaidPurchaseTellsPayerrorAndLeavesTheOrderOpen() {
        logIn();
        api.eightdroughtsdkPay(game, "gem_60", role(), payListener);
        await(() -> !told.isEmpty());
        assertEquals("[error]", told.toString());
        assertEquals(string(R.string.purchase_cancel), toast());
        // The order created for the failed flow stays unpaid on the server.
        assertFalse(server.orderPaid(server.lastOrderId()));
    }

    @Test
    public void anUnknownProductIsRefusedBeforeAnyOrder() {
        logIn();
        // "gem_999" was never added as a test product, so the SDK refuses it before creating an
        // order.
        api.eightdroughtsdkPay(game, "gem_999", role(), payListener);
        await(() -> string(R.string.produce_id_not_config).equals(toast()));
        assertEquals(0, server.requestCount("pay/ordercheckpay"));
    }

    @Test
    public void theDiscountOfferShowsItsDialogInsteadOfPaying() {
        // No login here: with the discount switch on, the dialog appears in place of any order.
        server.discountIsShow = 1;
        api.eightdroughtsdkPay(game, "gem_60", role(), payListener);
        await(() -> ShadowDialog.getLatestDialog() instanceof BawishOfflinepaymentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.requestCount("pay/ordercheckpay"));
    }

    @Test
    public void queryGoodsConsumesAndVerifiesAPaymentMadeAfterTheFlow() {
        logIn();
        api.eightdroughtsdkPay(game, "gem_60", role(), payListener);
        await(() -> !told.isEmpty());
        // The order from the unpaid flow is kept so the later payment can be matched to it.
        String order = server.lastOrderId();
        payInTheStore("gem_60");
        // queryGoods picks up the purchase completed outside the flow and verifies it against that
        // same order.
        api.queryGoods(game);
        await(() -> server.orderPaid(order));
    }

    @Test
    public void paymentsNeedALogin() {
        api.webPay(game, role());
        // webPay refuses synchronously, so its toast is checked at once.
        assertEquals(string(R.string.please_login_first), toast());
        assertNull(nextStarted());
        // The toast is reset so the awaited check below cannot be met by webPay's toast.
        ShadowToast.reset();
        api.eightdroughtsdkPay(game, "gem_60", role(), payListener);
        await(() -> string(R.string.please_login_first).equals(toast()));
        assertEquals(0, server.requestCount("pay/ordercheckpay"));
    }

    @Test
    public void webPayOpensThePayPageWithThePlayerAndRole() {
        logIn();
        api.webPay(game, role());
        String url = awaitStarted(WebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "page/pay?"));
        // role_id and cp_sid come from role(), and user_id from the logged-in player in DataStore.
        assertTrue(url, url.contains("role_id=r-7") && url.contains("cp_sid=s-1")
                && url.contains("user_id=" + DataStore.getInstance().getUserInfo().getId()));
    }

    static CosumerData role() {
        // The role's ids "r-7" and "s-1" are what the order and web pay assertions expect.
        CosumerData role = new CosumerData();
        role.setGame_id("2001");
        role.setCpsid("s-1");
        role.setRole_id("r-7");
        role.setRole_name("Hero");
        role.setExtension("ext");
        return role;
    }

    /** A payment the store completes outside the SDK's billing flow (e.g. a pending one that clears later). */
    private void payInTheStore(String sku) {
        // A separate client whose listener ignores the result, so the purchase is completed
        // without the SDK's pay flow.
        BillingClient store = BillingClient.newBuilder(game).setListener((result, purchases) -> { }).build();
        BillingClient.addTestPurchase(sku);
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP).build(), (result, details) -> store.launchBillingFlow(game,
                BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build()));
        // Running the queued main-looper tasks lets the detail query and billing flow finish
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn() {
        // A separate account name for the payment tests.
        server.addAccount("payer01", "secret1", "");
        login("payer01", "secret1");
    }
}
