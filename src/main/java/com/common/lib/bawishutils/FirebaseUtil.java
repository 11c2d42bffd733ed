/*
 * Receives a token after login and only writes a log line; nothing is sent or stored.
 */
package com.common.lib.bawishutils;

import android.content.Context;

public class FirebaseUtil {

    /**
     * 登录后调用。服务端没有接收推送 token 的接口，只记录日志
     */
    public static void getFirebaseToken(Context context, String token) {
        L.e("FirebaseUtil", "getFirebaseToken: logged in, no push token to report");
    }
}
