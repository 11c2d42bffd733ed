// Stand-in for Firebase Analytics: logged events stay in memory (LOGGED_EVENTS) for tests to read; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    /** Every logged event in order: name and parameters. */
    public static final List<Map.Entry<String, Bundle>> LOGGED_EVENTS = new ArrayList<>();

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Names and parameters are taken as given here; Firebase checks their length and
        // characters.
        LOGGED_EVENTS.add(new AbstractMap.SimpleEntry<>(name, params));
    }
}
