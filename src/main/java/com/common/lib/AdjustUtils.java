/*
 * Sends Adjust events: a bare event by key, or a revenue event with amount, currency and an
 * order_sn callback parameter.
 */
package com.common.lib;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.common.lib.bawishutils.L;

public class AdjustUtils {
    public static void payReport(String money,String currency,String eventTag ,String order_sn){
        L.e("money  --->  "+money);
        // A null or non-numeric money string throws here, before any event is built or tracked.
        L.e("Double  money  --->  "+Double.valueOf(money));
        AdjustEvent event = new AdjustEvent(eventTag);
        event.setRevenue(Double.valueOf(money), currency);
        event.addCallbackParameter("order_sn", order_sn);
        Adjust.trackEvent(event);

    }

    public static void dataReport(String key){
        Adjust.trackEvent(new AdjustEvent(key));
    }
}
