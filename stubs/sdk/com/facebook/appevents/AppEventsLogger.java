// Stand-in for the Facebook SDK's event logger: logged events stay in memory (LOGGED_EVENTS) for tests to read; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {
    /** Every logged event in order: name and parameters. A purchase is "fb_mobile_purchase" with "amount" and "currency" added. */
    public static final List<Map.Entry<String, Bundle>> LOGGED_EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED_EVENTS.add(new AbstractMap.SimpleEntry<>(eventName, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle values = new Bundle(parameters);
        // The SDK passes the amount as the event's value to sum and the currency as "fb_currency";
        // here both become string parameters.
        values.putString("amount", purchaseAmount.toPlainString());
        values.putString("currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", values);
    }
}
