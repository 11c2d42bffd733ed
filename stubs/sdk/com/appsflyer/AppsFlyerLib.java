// Stand-in for the AppsFlyer SDK: tracked events stay in memory (TRACKED_EVENTS) for tests to read; nothing is sent.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** Every trackEvent call in order: event name and a copy of its values. */
    public static final List<Map.Entry<String, Map<String, Object>>> TRACKED_EVENTS = new ArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Key and listener are ignored here, whereas the SDK registers the listener for attribution
     * callbacks.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void setCustomerUserId(String id) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void startTracking(Application application) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TRACKED_EVENTS.add(new AbstractMap.SimpleEntry<String, Map<String, Object>>(eventName, new HashMap<>(eventValues)));
    }
}
