/*
 * Keeps at most one small and one tucked floating-ball window. Both are BawishFloatWindowSmallView
 * instances, added through the context's WindowManager at the shared posX/posY. Every window is
 * created through addWindow and removed through removeView, which cancels pending delayed work
 * before detaching the view. All fields are static, so every caller shares this state.
 */
package com.common.lib.bawishwidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮球窗口管理：小悬浮窗和收到屏幕边缘的隐藏悬浮窗，通过 Activity 的 WindowManager 添加
 */
public class BawishFloatWindowMgr {
    /**
     * 1 小悬浮窗，2 打开菜单，3 收到边缘
     */
    public static int winStatus;
    /**
     * 悬浮窗左上角的位置
     */
    public static float posX;
    public static float posY;

    /**
     * Null when no small window is showing; createSmallWindow checks it so a second window is
     * never added.
     */
    private static BawishFloatWindowSmallView smallWindow;
    /**
     * 收到边缘的悬浮窗：一半在屏幕外的小悬浮窗
     */
    private static BawishFloatWindowSmallView hideWindow;

    public static void showSmallwin(Context context) {
        winStatus = 1;
        createSmallWindow(context);
        // timehide runs on every call, including when the small window already existed.
        smallWindow.timehide();
    }

    public static void createSmallWindow(Context context) {
        if (smallWindow == null) {
            smallWindow = addWindow(context, false);
        }
    }

    public static void createHideWindow(Context context) {
        // The previous tucked window is removed first, so repeated calls still leave only one on
        // screen.
        removeView(hideWindow);
        hideWindow = addWindow(context, true);
    }

    public static void removeSmallWindow(Context context) {
        removeView(smallWindow);
        smallWindow = null;
    }

    /**
     * 悬浮球点击直接打开 BawishMenuActivity，不创建大悬浮窗，所以没有要移除的窗口
     */
    public static void removeBigWindow(Context context) {
    }

    public static void removeAllwin(Context context) {
        removeSmallWindow(context);
        removeView(hideWindow);
        hideWindow = null;
        removeBigWindow(context);
    }

    /**
     * Reads the system resources, so this is the whole display width regardless of which context
     * is in use.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 底部虚拟按键栏的高度
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        // The real display height minus the app's usable height. For example, 2340 real and 2210
        // usable give 130 pixels.
        return dm.heightPixels - context.getResources().getDisplayMetrics().heightPixels;
    }

    private static BawishFloatWindowSmallView addWindow(Context context, boolean tucked) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        BawishFloatWindowSmallView view = new BawishFloatWindowSmallView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the ball go to the window beneath it, and the ball never takes key
        // focus, so the game keeps its input.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With left-top gravity, x and y are offsets from the screen's top-left corner, matching
        // posX and posY.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = BawishFloatWindowSmallView.viewWidth;
        params.height = BawishFloatWindowSmallView.viewHeight;
        params.x = (int) posX;
        params.y = (int) posY;
        if (tucked) {
            // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off-screen, which the tucked x
            // position below relies on.
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // Snaps the ball to the nearer edge with half of it hidden. With width 120 on a
            // 1080-pixel screen, posX 300 (at most 540) gives x = −60, and posX 800 gives x = 1080
            // − 60 = 1020.
            params.x = posX <= getScreenWidth() / 2 ? -params.width / 2 : getScreenWidth() - params.width / 2;
        }
        view.setParams(params);
        windowManager.addView(view, params);
        return view;
    }

    private static void removeView(BawishFloatWindowSmallView view) {
        if (view != null) {
            // A pending auto-hide must not start its animation on a removed view.
            view.stopDelayed();
            // Only views still attached to a window are passed to the WindowManager for removal.
            if (view.getParent() != null) {
                ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            }
        }
    }
}
