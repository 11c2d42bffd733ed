/*
 * Checks what the SDK reports. Game events and purchases go to the AppsFlyer, Facebook and Adjust
 * tracker classes, whose in-memory event lists are cleared before each test and read back by index
 * through af and fb. Server-login and role reports go over HTTP to the game server, and both
 * listeners record their answers in told. The tests on those reports wait for told to fill, then
 * sort it, so the order in which the answers arrive does not matter.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.common.lib.AdConfig;
import com.common.lib.bawishentity.BawishProductData;
import com.common.lib.bawishentity.BawishRoleInfo;
import com.common.lib.bawishentity.BawishServiceInfo;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishlistener.ServiceLoginListener;
import com.common.lib.bawishlistener.SubmitRoleinfoListener;
import com.common.lib.bawishsdk.GameAction;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Event reports, server and role reports. */
public class ReportTest extends PlayerTestBase {

    /**
     * Shared by both listeners; each answer adds one entry, so two reports give two entries.
     */
    private final List<String> told = new ArrayList<>();
    private final ServiceLoginListener serviceListener = new ServiceLoginListener() {
        @Override
        public void serviceloginsucces() {
            told.add("service ok");
        }

        @Override
        public void serviceloginerror() {
            told.add("service error");
        }
    };
    private final SubmitRoleinfoListener roleListener = new SubmitRoleinfoListener() {
        @Override
        public void submitRoleinfoSuccess() {
            told.add("role ok");
        }

        @Override
        public void submitRoleinfoerror() {
            told.add("role error");
        }
    };

    /**
     * The tracker lists are static and outlive a test; without clearing them, the index-based
     * checks would read events left by earlier tests.
     */
    @Before
    public void clearTrackers() {
        AppsFlyerLib.TRACKED_EVENTS.clear();
        AppEventsLogger.LOGGED_EVENTS.clear();
        Adjust.TRACKED_EVENTS.clear();
    }

    @Test
    public void gameEventsReachTheTrackersWithTheRoleValues() {
        // GooglePayTest.role() gives role r-7 named Hero on server s-1, as the expected strings
        // show.
        CosumerData role = GooglePayTest.role();
        api.submitUserInfo(game, GameAction.CREATE_ROLE, role);
        api.submitUserLevel(game, role, 12);
        BawishProductData product = new BawishProductData();
        product.setId("gem_60");
        product.setPrice_amount("5");
        product.setPrice_currency_code("USD");
        api.submitPayInfo(game, product);
        api.adjustSubimt("tok123");
        api.paySuccess(4.99, "USD", "O77");

        // af joins an event's name with the listed parameter values, so index 0 is the event
        // logged by the first call above.
        assertEquals("af_create_role r-7 Hero s-1", af(0, "role_id", "role_name", "cp_sid"));
        assertEquals("af_level_achieved r-7 12", af(1, "role_id", "af_level"));
        // The purchase is reported with the product's own price, 5, while the 4.99 passed to
        // paySuccess shows up in the Adjust revenue event.
        assertEquals("af_purchase gem_60 USD 5", af(2, "af_content_id", "af_currency", "af_revenue"));
        assertEquals("Create_role r-7 Hero s-1", fb(0, "role_id", "role_name", "cp_sid"));
        assertEquals("fb_mobile_level_achieved r-7 12", fb(1, "role_id", "fb_level"));
        assertEquals("fb_mobile_purchase gem_60 5 USD", fb(2, "content_id", "amount", "currency"));
        // adjustSubimt tracks an Adjust event with the given token unchanged. paySuccess then adds
        // a second event with AdConfig.IN_APP_PURCHASE as token, the revenue and currency, and the
        // order number as the order_sn callback parameter.
        assertEquals("tok123", Adjust.TRACKED_EVENTS.get(0).getEventToken());
        AdjustEvent revenue = Adjust.TRACKED_EVENTS.get(1);
        assertEquals(AdConfig.IN_APP_PURCHASE + " 4.99 USD O77", revenue.getEventToken() + " " + revenue.getRevenue() + " "
                + revenue.getCurrency() + " " + revenue.getCallbackParameters().get("order_sn"));
    }

    @Test
    public void eachGameActionLogsItsOwnEvent() {
        // Submits every GameAction in declaration order, each time with the same role.
        for (GameAction action : GameAction.values()) {
            api.submitUserInfo(game, action, GooglePayTest.role());
        }
        List<String> fbNames = new ArrayList<>();
        for (Map.Entry<String, Bundle> e : AppEventsLogger.LOGGED_EVENTS) {
            fbNames.add(e.getKey() + " " + e.getValue().getString("role_id"));
        }
        // Facebook gets one event per action, eight in all, named in the order of
        // GameAction.values().
        assertEquals("[Create_role r-7, enterServer r-7, fb_mobile_tutorial_completion r-7, 2_days_login r-7, "
                + "3_days_login r-7, 7_days_login r-7, 15_days_login r-7, 30_days_login r-7]", fbNames.toString());
        // AppsFlyer receives only three of the eight actions; the second and third are these two.
        assertEquals("enterServer", AppsFlyerLib.TRACKED_EVENTS.get(1).getKey());
        assertEquals("af_tutorial_completion", AppsFlyerLib.TRACKED_EVENTS.get(2).getKey());
        assertEquals(3, AppsFlyerLib.TRACKED_EVENTS.size());
    }

    @Test
    public void serverAndRoleReportsArePostedSigned() {
        server.addAccount("player01", "secret1", "");
        // Without this login the server refuses the service report, as
        // refusedServerLoginTellsItsListenerTheError shows.
        login("player01", "secret1");
        api.eightdroughtservicelogin(game, service(), serviceListener);
        api.eightdroughtsubmitRoleInfo(game, roleInfo(), roleListener);
        await(() -> told.size() == 2);
        // Sorting removes any dependence on which of the two answers arrived first.
        Collections.sort(told);
        assertEquals("[role ok, service ok]", told.toString());
        assertEquals(1, server.serviceLogins.size());
        assertEquals("r-7", server.serviceLogins.get(0).get("role_id"));
        // The level goes to the server as the string set in roleInfo.
        assertEquals("30", server.roleReports.get(0).get("role_level"));
    }

    @Test
    public void reportsTellTheirListenerWhenTheServerIsDown() {
        // With the server stopped both requests fail, and each listener reports its own error.
        server.stop();
        api.eightdroughtservicelogin(game, service(), serviceListener);
        api.eightdroughtsubmitRoleInfo(game, roleInfo(), roleListener);
        await(() -> told.size() == 2);
        Collections.sort(told);
        assertEquals("[role error, service error]", told.toString());
    }

    @Test
    public void refusedServerLoginTellsItsListenerTheError() {
        // No player is logged in here, so the server refuses the service login and records
        // nothing.
        api.eightdroughtservicelogin(game, service(), serviceListener);
        await(() -> !told.isEmpty());
        assertEquals(0, server.serviceLogins.size());
        assertEquals("[service error]", told.toString());
    }

    /**
     * Carries the same sid, role id, name and level as roleInfo, matching the values of
     * GooglePayTest.role().
     */
    private static BawishServiceInfo service() {
        BawishServiceInfo s = new BawishServiceInfo();
        s.setSid("s-1");
        s.setRole_id("r-7");
        s.setRole_name("Hero");
        s.setRole_level("30");
        return s;
    }

    private static BawishRoleInfo roleInfo() {
        BawishRoleInfo r = new BawishRoleInfo();
        r.setSid("s-1");
        r.setRole_id("r-7");
        r.setRole_name("Hero");
        r.setRole_level("30");
        return r;
    }

    /**
     * Returns the event name followed by each requested value, space-separated; a key the event
     * lacks appears as null in the string.
     */
    private static String af(int i, String... keys) {
        StringBuilder sb = new StringBuilder(AppsFlyerLib.TRACKED_EVENTS.get(i).getKey());
        for (String k : keys) {
            sb.append(' ').append(AppsFlyerLib.TRACKED_EVENTS.get(i).getValue().get(k));
        }
        return sb.toString();
    }

    /**
     * Same as af for the Facebook events; Bundle.get returns whatever object the SDK stored,
     * printed through its toString.
     */
    private static String fb(int i, String... keys) {
        StringBuilder sb = new StringBuilder(AppEventsLogger.LOGGED_EVENTS.get(i).getKey());
        for (String k : keys) {
            sb.append(' ').append(AppEventsLogger.LOGGED_EVENTS.get(i).getValue().get(k));
        }
        return sb.toString();
    }
}
