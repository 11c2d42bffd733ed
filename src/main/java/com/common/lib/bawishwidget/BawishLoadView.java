/*
 * Static registry of loading dialogs. showLoading builds a 150dp dialog with a message and a
 * progress view and records both at the same index of two parallel lists. stopLoading walks those
 * lists by index and either cancels each dialog at once or lets its progress view finish first and
 * cancels 600 ms later. It then empties both lists.
 */
package com.common.lib.bawishwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.bawishutils.AppUtils;

import java.util.ArrayList;

/**
 * 加载对话框
 */
public class BawishLoadView {
    /**
     * LOADERS and VIEWS grow in lockstep, so index i in each belongs to the same dialog;
     * stopLoading depends on that pairing.
     */
    private static final ArrayList<Dialog> LOADERS = new ArrayList<>();
    private static final ArrayList<BawishCircleProgress> VIEWS = new ArrayList<>();
    /**
     * 缩放因子的大小
     */
    private static final int LOADER_SIZE_SCALE = 8;

    /**
     * 出现位移
     */
    private static final int LOADER_OFFSET_SCALE = 10;

    /**
     * 显示对话框
     *
     * @param context 上下文
     * @param msg     对话框中显示的信息
     */
    public static void showLoading(Context context,String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View contentView = AppUtils.inflate(context,R.layout.view_loadview);
        AppUtils.getScreenWidth(context);
        AppUtils.getScreenHeight(context);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dip2px(context, 150),
                AppUtils.dip2px(context, 150)));
        TextView tvShow = (TextView) contentView.findViewById(R.id.tvShow);
        BawishCircleProgress progress = (BawishCircleProgress) contentView.findViewById(R.id.progress_bar);
        tvShow.setText(msg);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // Recorded even when the dialog is not shown, so stopLoading still clears it; dismiss
        // skips dialogs that are not showing.
        LOADERS.add(dialog);
        VIEWS.add(progress);
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        if (!activity.isFinishing() && !dialog.isShowing())
            dialog.show();
    }

    public static void showLoading(Context context){
        String msg = AppUtils.getString(context,R.string.loading);
        showLoading(context,msg);
    }

    /**
     * 停止对话框的显示
     * type<=0 直接关闭；3 及其他正数先结束进度动画再关闭
     */
    public static void stopLoading(int type, final DismissListener dismissListener) {
        // Maps the type: zero or below cancels at once, 3 finishes the progress with state 3, and
        // any other positive value uses state 2, e.g. stopLoading(1) gives state 2.
        for (int i = 0; i < LOADERS.size(); i++) {
            final Dialog dialog = LOADERS.get(i);
            BawishCircleProgress progress = VIEWS.get(i);
            if (type <= 0) {
                dismiss(dialog);
            } else if (type == 3) {
                setCircleProgressState(progress, dialog, 3, dismissListener);
            } else {
                setCircleProgressState(progress, dialog, 2, dismissListener);
            }
        }
        // Dialogs awaiting a delayed cancel are already held by their posted runnables, so the
        // lists can be cleared right away.
        LOADERS.clear();
        VIEWS.clear();
    }

    public static void stopLoading(int type) {
        stopLoading(type, null);
    }

    /**
     * Without a progress view, the dialog is cancelled at once and the listener is not called.
     */
    private static void setCircleProgressState(BawishCircleProgress progress, final Dialog dialog, int type, final DismissListener dismissListener) {
        if (progress != null) {
            progress.finish(type);
            // The 600 ms delay is posted on the progress view; the listener runs after the cancel,
            // once per dialog.
            progress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dismissListener != null) {
                        dismiss(dialog);
                        dismissListener.dismiss();
                    } else {
                        dismiss(dialog);
                    }
                }
            }, 600);
        } else {
            dismiss(dialog);
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // cancel runs any cancel listener on the dialog and then dismisses it.
            dialog.cancel();
        }
    }

    /**
     * 停止对话框的显示
     */
    public static void stopLoading() {
        // -1 takes the immediate path, so no DismissListener is involved.
        stopLoading(-1);
    }

    public interface DismissListener {
        void dismiss();
    }

}
