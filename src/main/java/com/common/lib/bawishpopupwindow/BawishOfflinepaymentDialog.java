/*
 * Shows a promotional dialog whose background, go icon and close button images are downloaded from
 * the given URLs. The constructor only stores the strings. onCreate inflates the layout and starts
 * the three downloads. onClick sends a tap on the icon to the browser with go_away_url, and any
 * other tap closes the dialog.
 */
package com.common.lib.bawishpopupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.R;
import com.common.lib.bawishutils.ActivityUtils;
import com.common.lib.bawishutils.ImageUtils;
import com.common.lib.bawishutils.ResourceUtil;

/**
 * 优惠弹窗：背景图、前往图标和关闭按钮的图片来自服务器，点击图标打开优惠网址
 */
public class BawishOfflinepaymentDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String bg_img;
    private String l_icon;
    private String close_icon;
    private String go_away_url;

    public BawishOfflinepaymentDialog(Activity activity, String bg_img, String l_icon, String close_icon, String go_away_url) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.bg_img = bg_img;
        this.l_icon = l_icon;
        this.close_icon = close_icon;
        this.go_away_url = go_away_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "dialog_offline_payment"));
        ImageView bg = (ImageView) findViewById(ResourceUtil.getId(activity, "offline_payment_bg"));
        ImageView icon = (ImageView) findViewById(ResourceUtil.getId(activity, "offline_payment_icon"));
        ImageView close = (ImageView) findViewById(ResourceUtil.getId(activity, "offline_payment_close"));
        // Each call downloads on its own thread, so the three images may appear in any order, and
        // a view stays empty if its download fails.
        ImageUtils.showImage(activity, bg_img, bg);
        ImageUtils.showImage(activity, l_icon, icon);
        ImageUtils.showImage(activity, close_icon, close);
        icon.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the icon leaves the dialog open. Only the icon and the close button have
        // listeners, so the else branch is always the close button.
        if (v.getId() == ResourceUtil.getId(activity, "offline_payment_icon")) {
            ActivityUtils.openBrowser(activity, go_away_url);
        } else {
            dismiss();
        }
    }
}
