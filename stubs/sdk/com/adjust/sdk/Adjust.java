// Stand-in for the Adjust SDK: tracked events stay in memory (TRACKED_EVENTS) for tests to read; nothing is sent.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    /** Every trackEvent call in order. */
    public static final List<AdjustEvent> TRACKED_EVENTS = new ArrayList<>();

    /** This device's Adjust id, one per process. */
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    /**
     * Never null here; the real getAdid gives null until Adjust's servers have answered.
     */
    public static String getAdid() {
        return ADID;
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED_EVENTS.add(event);
    }
}
