/*
 * Asks the player to confirm leaving. Confirm dismisses the dialog, finishes every activity
 * AppManager tracks and then the activity the dialog was built with. Cancel only dismisses it.
 * Views are found by resource name through ResourceUtil, so the layout must define exit_confirm
 * and exit_cancel.
 */
package com.common.lib.bawishpopupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.common.lib.R;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.ResourceUtil;

/**
 * 退出游戏确认框：确定结束游戏的页面，取消关闭对话框
 */
public class BawishExitDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public BawishExitDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "dialog_exit"));
        findViewById(ResourceUtil.getId(activity, "exit_confirm")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(activity, "exit_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so the dialog window is gone before its activity is
        // finished.
        dismiss();
        if (v.getId() == ResourceUtil.getId(activity, "exit_confirm")) {
            AppManager.getAppManager().finishAllActivity();
            // Finished on its own because it is in AppManager's stack only if it registered itself
            // there.
            activity.finish();
        }
    }
}
