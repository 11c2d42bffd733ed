/*
 * Holds four constant event keys, each named by the label above it; the values are opaque strings
 * matched by exact text.
 */
package com.common.lib;

public class AdConfig {

    /**
     *  启动app
     */
    public static final String APP_LAUNCH = "szr3so";

    /**
     *   付费用户
     */
    public static final String PAYING_USERS = "ug2css";

    /**
     *   完成注册
     */
    public static final String COMPLETE_REGISTRATION = "gsiajz";

    /**
     *  应用内购买
     */
    public static final String IN_APP_PURCHASE = "f8hu4a";

}
