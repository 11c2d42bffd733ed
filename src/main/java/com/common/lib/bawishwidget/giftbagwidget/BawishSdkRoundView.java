/*
 * Singleton that holds at most one gift-bag icon, attached to an activity's decor view.
 * showRoundView adds the icon and counts the display in preferences. closeRoundView detaches it
 * and clears the reference so it can be shown again.
 */
package com.common.lib.bawishwidget.giftbagwidget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.lib.bawishsdk.BawishSdkGiftbagActivity;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;

/**
 * 礼包圆形图标：浮在游戏页面上，点击打开礼包页面；每显示一次 "giftcode" 加一
 */
public class BawishSdkRoundView {
    private static final BawishSdkRoundView instance = new BawishSdkRoundView();
    private View roundView;

    public static BawishSdkRoundView getInstance() {
        return instance;
    }

    public void showRoundView(final Activity activity) {
        // A second call while the icon exists adds nothing and does not bump the counter.
        if (roundView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated against the decor view so it gets matching layout params, but not attached yet;
        // addView below attaches it.
        roundView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "view_round_gift"), decor, false);
        roundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BawishSdkGiftbagActivity.open(activity);
            }
        });
        decor.addView(roundView);
        // Read with a default of 0, so the first display stores 1; later displays go on adding one
        // each time.
        int giftcode = (int) SharedPreferenceUtil.getPreference(activity, "giftcode", 0);
        SharedPreferenceUtil.savePreference(activity, "giftcode", giftcode + 1);
    }

    public void closeRoundView(Context context) {
        if (roundView != null && roundView.getParent() != null) {
            ((ViewGroup) roundView.getParent()).removeView(roundView);
        }
        roundView = null;
    }
}
