/*
 * Lists the server endpoint paths, grouped by prefix. sdk/ covers activation, switch state,
 * comments and discount pop-ups. user/ covers registration, login, tokens, passwords, email and
 * account binding. pay/ covers order checks and purchase verification. game/ covers server login
 * and game-user info updates.
 */
package com.common.lib.bawishsdk;

/**
 * Paths of the game server's API, relative to DataStore.getBaseUrl().
 */
public class Constant {

    /**
     * A compile-time constant, so Java copies its value into every class that reads it. A change
     * takes effect only after those classes are recompiled.
     */
    public static final boolean IS_SHOW_FB = true;

    /**
     * String constants are copied into callers the same way, so renaming a path also needs every
     * caller rebuilt.
     */
    public static final String DATA_ACTIVE = "sdk/active";
    public static final String DATA_SDK_GETSWITCHSTATE = "sdk/getswitchstate";
    public static final String DATA_SDK_IOSCOMMENT = "sdk/comment";
    public static final String DATA_SDK_GETCOMMENTGIFTACT = "sdk/getcommentgiftact";
    public static final String DATA_SDK_DISCOUNTPOP = "sdk/discountpop";

    public static final String DATA_SDK_REGISTER = "user/register";
    public static final String DATA_SDK_LOGIN = "user/login";
    public static final String DATA_APP_LOGIN = "user/applogin";
    public static final String DATA_LOGOUT = "user/logout";
    public static final String DATA_SDK_REFRESH_TOKEN = "user/refreshtoken";
    public static final String DATA_SDK_CHECK_LOGIN_STATUS = "user/checkloginstatus";
    public static final String DATA_SDK_GETNAMEBYDEVICE = "user/getnamebydevice";
    public static final String DATA_GENERATE_VCODE = "user/generatevcode";
    public static final String DATA_SDK_CHANGEPWDBEFORELOGIN = "user/changepwd";
    public static final String DATA_SDK_USER_RESETPWD = "user/resetpwd";
    public static final String DATA_SDK_FINDPSWSENDEMAIL = "user/findpwdsendemail";
    public static final String DATA_SEND_EMAIL_VCODE = "user/sendemailvcode";
    public static final String DATA_BIND_EMAIL = "user/bindemail";
    public static final String DATA_SDK_GETUSERSTAUS = "user/getuserstatus";
    public static final String DATA_SDK_GET_BIND_STATUS = "user/getbindstatus";
    public static final String DATA_SDK_BINDTHIRDUSER = "user/bindthirduser";
    public static final String DATA_SDK_PLATFORM_BIND = "user/platformbind";

    /**
     * Google Play and ONE store purchases each have their own verification path, apart from the
     * general pay/verify.
     */
    public static final String DATA_PURCHASE_ORDERCHECKPAY = "pay/ordercheckpay";
    public static final String DATA_PURCHASE_VERIFY = "pay/verify";
    public static final String DATA_PURCHASE_GOOGLEPAYVERIFY = "pay/googlepayverify";
    public static final String DATA_ONE_STORE_PURCHASE_VERIFY = "pay/onestoreverify";

    public static final String DATA_SDK_SERVICE_LOING = "game/servicelogin";
    public static final String DATA_SDK_UPDATEGAMEUSERINFO = "game/updategameuserinfo";
}
