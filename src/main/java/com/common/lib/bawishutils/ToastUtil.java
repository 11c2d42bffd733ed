/*
 * Shows a short toast on the given context: either the fixed check-the-network message from
 * resources, or any text the caller passes.
 */
package com.common.lib.bawishutils;

import android.content.Context;
import android.widget.Toast;

import com.common.lib.R;

public class ToastUtil {

    /**
     * 网络错误提示
     */
    public static void showNetwork(Context context) {
        Toast.makeText(context, R.string.please_check_net, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
