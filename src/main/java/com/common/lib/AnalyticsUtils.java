/*
 * Wraps Firebase Analytics in one lazily created shared instance. Event methods that log something
 * build a Bundle and hand it, with a fixed event name, to a FirebaseAnalytics object.
 * getFirebaseAnalytics fetches that object from the first Context passed in and then reuses it.
 * logEvent serves events with one string parameter, while complete_purchase fills its own
 * three-field Bundle.
 */
package com.common.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {
    private static final String TAG = "AnalyticsUtils";

    /**
     * Suppresses the lint warning for a static field; the instance keeps a FirebaseAnalytics
     * obtained from a Context for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static AnalyticsUtils instance = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    private AnalyticsUtils() {
    }

    /**
     * The first call creates the instance under the class lock; the second null check inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static AnalyticsUtils getInstance() {
        if (instance == null) {
            synchronized (AnalyticsUtils.class) {
                if (instance == null) {
                    instance = new AnalyticsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * join guid
     *
     * @param levelValue
     */
    public void join_guid(Context context ,int levelValue) {
    }

    /**
     * join uild
     *
     * @param countOfPeopleValue
     */
    public void join_uild(Context context ,int countOfPeopleValue) {
    }

    /**
     * create role
     *
     * @param countOfPeopleValue
     */
    public void create_role(Context context,int countOfPeopleValue) {
    }

///////////////////////////////////////////////////Milestone drop points/////////////////////////////////////////////////////////////////////////

    /**
     * Tutorial end
     */
    public void tutorial_complete(Context context) {
    }

    /**
     * Level 2-5 end
     */
    public void level_2_5_end(Context context) {
    }

    /**
     * unlock_achievement
     */
    public void unlock_achievement(Context context) {
    }

    /**
     * unlock_achievement_3heroes
     */
    public void unlock_achievement_3heroes(Context context) {
    }

    /////////////////////////////////////////Purchase related points////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Purchase 3 bout
     */
    public void purchase_3bout(Context context, String value) {
    }

    /**
     * Purchase 0.99
     */
    public void purchase_ex099(Context context,String value) {
    }

    /**
     * Purchase 999
     */
    public void purchase_999(Context context,String value) {
    }

    /**
     * purcahse for the 3rd time
     */
    public void purcahse_3rd(Context context,String value) {
        // Event name and key are sent exactly as spelled; value goes through as text without
        // parsing.
        logEvent(context, "purcahse_3rd", "value", value);
    }

    /**
     * complete_registration who user Navite register account
     */
    public void complete_registration(Context context,String account) {
        logEvent(context, "complete_registration", "account", account);
    }


    /**
     * loginDay : day 1, day2, day3
     */
    public void loginDay(Context context,int dayValue) {
        // The day number becomes text, e.g. dayValue 2 is logged as event login_day with day =
        // "2".
        logEvent(context, "login_day", "day", String.valueOf(dayValue));
    }

    /**
     *
     * day1_login :
     * @param levelValue
     */

    public void day1_login(Context context,int levelValue) {
    }

    /**
     *
     * day2_retention :
     * @param levelValue
     */
    public void day2_retention(Context context,int levelValue) {
    }

    /**
     *
     * day3_retention :
     * @param dayValue
     */
    public void day3_retention(Context context,int dayValue) {
    }

    /**
     *
     * independent shoppers
     * @param levelValues
     */
    public void independent_shoppers(Context context,int levelValues) {
    }

    /**
     * 5-15 关
     */
    public void level_5_15(Context context) {
    }

    public void payfirebase(Context context ,String value) {
        logEvent(context, "payfirebase", "value", value);
    }
    public void levelSubmit(Context context,int levelValues) {
    }
    /**
     * value stays a string while currency is stored with putInt, so the two arrive with different
     * parameter types.
     */
    public void complete_purchase(Context context , String productId , String value , int currency) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("value", value);
        bundle.putInt("currency", currency);
        getFirebaseAnalytics(context).logEvent("complete_purchase", bundle);
    }

    /**
     * A new Bundle is built per call, so parameters never carry over between events.
     */
    private void logEvent(Context context, String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        getFirebaseAnalytics(context).logEvent(event, bundle);
    }

    /**
     * The Context is read only on the first call; later calls return the cached object and ignore
     * their Context argument.
     */
    private FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return mFirebaseAnalytics;
    }
}
