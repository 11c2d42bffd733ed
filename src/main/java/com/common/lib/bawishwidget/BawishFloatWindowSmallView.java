/*
 * Runs a draggable floating button in its own window, managed through WindowManager and the shared
 * state in BawishFloatWindowMgr. The touch listener tells a tap from a drag by the system touch
 * slop. A drag moves the window by rewriting the LayoutParams x and y. On release after a drag,
 * the button snaps to the nearer side edge, stores its position in BawishFloatWindowMgr.posX and
 * posY, and schedules a 3-second idle task that slides the button out and swaps it for the hide
 * window. A tap sets winStatus to 2 and opens BawishMenuActivity. setParams must be called before
 * the first drag, because updateViewPosition writes into those params.
 */
package com.common.lib.bawishwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.bawishsdk.BawishMenuActivity;
import com.common.lib.bawishutils.CommonTool;

/**
 * Description: 小悬浮窗界面
 *
 */
public class BawishFloatWindowSmallView extends LinearLayout {
    /**
     * 小悬浮窗View的宽
     */
    public static int viewWidth = 0;

    /**
     * 小悬浮窗View的高
     */
    public static int viewHeight = 0;

    /**
     * 悬浮窗状态栏高度
     */
    private static int statusBarHeight;

    /**
     * 初次按下的x
     */
    private float StartX = 0;
    /**
     * 初次按下的y
     */
    private float StartY = 0;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float x;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float y;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float mTouchX;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float mTouchY;

    /**
     * 定义常量，当前的悬浮窗在屏幕的左半边
     */
    private final int LEFT = 0;

    /**
     * 定义常量，当前的悬浮窗在屏幕的右半边
     */
    private final int RIGHT = 1;

    /**
     * 当前悬浮窗的位置
     */
    private int leftOrRight;

    /**
     * Set once the finger has travelled at least the touch slop since ACTION_DOWN; on ACTION_UP it
     * decides between snapping after a drag and opening the menu for a tap.
     */
    public boolean isMove = false;

    private ImageView view;
    /**
     * While true, every position update hides the button instead of showing it.
     */
    private boolean isDialogShowing = false;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 系统窗口管理器
     */
    private WindowManager windowManager;

    /**
     * True while the slide-out animation runs; the tap branch reads it together with
     * BawishloatWindowBigView.isAnimation.
     */
    public static boolean isAnimation;

    /**
     * 在一定时间内不操作悬浮窗隐藏到两侧边缘的时间监听
     */
    private Handler timeListener;

    /**
     * 是否显示悬浮窗
     */
    private boolean isVisible = true;

    /**
     * Builds the view from resources looked up by name, then attaches the touch listener that
     * drives all dragging and tapping.
     */
    public BawishFloatWindowSmallView(Context context) {
        super(context);
        timeListener = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
        LayoutInflater.from(context).inflate(CommonTool.getResourceId(context, "sysdk_layout_small_float", "layout"), this);
        view = (ImageView) findViewById(CommonTool.getResourceId(context, "sy_samll_float_iv", "id"));
        // Copies the icon's declared layout size into static fields shared by every instance, so
        // the most recently built view sets them; a match or wrap size gives a negative constant
        // here, not pixels.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        setOnTouchListener(touchListener);
    }

    /**
     * Static, so the fast-click window is shared across all instances.
     */
    private static long lastClickTime;

    /**
     * 是否在快速点击
     */
    protected boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // Each call moves the timestamp forward, e.g. calls at 1000 ms and 1500 ms make the second
        // return true (500 < 900).
        return timeD < 900;
    }

    /**
     * <p>Title: timehide
     * <p>Description: 开启定时任务，当触发屏幕消失后一定时间内不操作则会自动收起悬浮窗到屏幕边缘
     */
    public void timehide() {
        // Any touch event cancels this runnable, so the 3 seconds count from the last touch.
        timeListener.postDelayed(noTouchRunnable, 3000);
    }

    private Context context;

    /**
     * <p>Title: smallFloatExitAnimation
     * <p>Description: 悬浮窗隐藏到两侧的样式
     * <p>@param winLocation 悬浮窗在屏幕的左半边(0)还是右半边(1)
     */
    private void smallFloatExitAnimation(int winLocation) {
        // Skips a second slide-out while one is running.
        if (isAnimation)
            return;
        isAnimation = true;
        Animation animation = null;
        if (winLocation == LEFT) {
            animation = AnimationUtils.loadAnimation(context, CommonTool.getResourceId(context, "sysdk_slide_out_left", "anim"));
        } else if (winLocation == RIGHT) {
            animation = AnimationUtils.loadAnimation(context, CommonTool.getResourceId(context, "sysdk_slide_out_right", "anim"));
        }
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The hide window is created before this small window is removed, and winStatus 3
                // is set first so the manager sees the new state.
                isAnimation = false;
                BawishFloatWindowMgr.winStatus = 3;
                BawishFloatWindowMgr.createHideWindow(context);
                BawishFloatWindowMgr.removeSmallWindow(context);
            }
        });
    }

    /**
     * <p>Title: setParams
     * <p>Description: 传入悬浮窗参数
     * <p>@param mParams 悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }

    /**
     * <p>Title: getParams
     * <p>Description: 获取悬浮窗的参数
     */
    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    /**
     * 定时任务，触发屏幕消失后一定时间内不操作则会自动收起悬浮窗到屏幕边缘
     */
    private Runnable noTouchRunnable = new Runnable() {
        @Override
        public void run() {
            // posX is the window's left edge after snapping, e.g. screen 1080 and touch offset 30
            // give -30 for a left snap (LEFT) and 1050 for a right snap (RIGHT, since 1050 > 540).
            if (BawishFloatWindowMgr.posX <= BawishFloatWindowMgr.getScreenWidth() / 2) {
                smallFloatExitAnimation(LEFT);
            } else {
                smallFloatExitAnimation(RIGHT);
            }
        }
    };

    /**
     * <p>Title: updateViewPosition
     * <p>Description: 触摸移动时，更新小悬浮窗的位置
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        mParams.x = (int) (x - mTouchX);
        // Subtracting the touch offset keeps the point under the finger fixed, e.g. raw x 500
        // touched 30px into the view gives a window x of 470.
        mParams.y = (int) (y - mTouchY);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (x > dm.widthPixels / 2) {
            view.setImageResource(CommonTool.getResourceId(getContext(), "hemei_img_float", "drawable"));
        } else {
            view.setImageResource(CommonTool.getResourceId(getContext(), "hemei_img_float", "drawable"));
        }
        // Clamps only the right side: screen 1080, bottom bar 0 and width 120 cap x at 960, so a
        // right snap of 1050 becomes 960. Nothing bounds the left side, so a left snap leaves x at
        // minus the touch offset.
        if (mParams.x > BawishFloatWindowMgr.getScreenWidth() - BawishFloatWindowMgr.getBottomStatusHeight(context) - getWidth()) {
            mParams.x = BawishFloatWindowMgr.getScreenWidth() - BawishFloatWindowMgr.getBottomStatusHeight(context) - getWidth();
        }
        // The view must already be added to the window manager with these params.
        windowManager.updateViewLayout(this, mParams); // 刷新显示
        if (isDialogShowing) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>Title: openBigWindow
     * <p>Description: 点击打开大悬浮窗
     */
    private void openBigWindow() {
        BawishFloatWindowMgr.winStatus = 2;
        Intent intent = new Intent(context, BawishMenuActivity.class);
        context.startActivity(intent);
    }

    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each event clears the pending idle hide; only the end of a drag posts it again, so a
            // tap leaves no timer running.
            timeListener.removeCallbacks(noTouchRunnable);
            Rect frame = new Rect();
            BawishFloatWindowSmallView.this.getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is used as the status-bar height, so y is measured from
            // below the status bar.
            int statusBarHeight = frame.top;
            // 获取相对屏幕的坐标，即以屏幕左上角为原点
            x = event.getRawX();
            y = event.getRawY() - statusBarHeight;
            // 获取屏幕宽度
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取相对View的坐标，即以此View左上角为原点
                    mTouchX = event.getX();
                    mTouchY = event.getY();

                    // Drag origin in screen space for the slop check; isMove is cleared so every
                    // gesture starts as a tap.
                    StartX = x;
                    StartY = y;

                    isMove = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动距离超过触摸阈值时才视为拖动
                    int lengthMove = (int) Math.sqrt(Math.abs((StartX - (int) x) * (StartX - (int) x)
                            + (StartY - (int) y) * (StartY - (int) y)));
                    // Truncated Euclidean distance, e.g. start (100,100) to (103,104) gives 5,
                    // which with a slop of 8 is still a tap and does not move the window.
                    if (lengthMove >= ViewConfiguration.getTouchSlop()) {
                        isMove = true;
                        updateViewPosition();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMove) {
                        isMove = false;
                        // 拖动结束后贴到最近的屏幕边缘
                        if (x <= screenWidth / 2) {
                            // The midpoint decides the edge: with width 1080, x = 540 snaps left
                            // and 541 snaps right.
                            x = 0;
                        } else {
                            x = screenWidth;
                        }
                        // Stored before the clamp in updateViewPosition, so after a right snap
                        // posX can exceed the window's real x.
                        BawishFloatWindowMgr.posX = x - mTouchX;
                        BawishFloatWindowMgr.posY = y - mTouchY;
                        updateViewPosition(); // 调用更新位置的方法
                        timeListener.postDelayed(noTouchRunnable, 3000);
                    } else if (!BawishloatWindowBigView.isAnimation && !isAnimation) {
                        if (timeListener != null) {
                            timeListener.removeCallbacks(noTouchRunnable);
                        }
                        openBigWindow();
                    }
                    // Touch offsets are reset after every release.
                    mTouchX = mTouchY = 0;
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * Description: 是否在显示，默认一直显示
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Description: 设置是否在显示
     */
    public void setVisible(boolean isVisible) {
        // The flag and the view visibility are kept in step; INVISIBLE still keeps the view's
        // space in the layout.
        this.isVisible = isVisible;
        if (!isVisible) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 界面是否浮起
     */
    public boolean isDialogShowing() {
        return isDialogShowing;
    }

    /**
     * 主动停止定时
     */
    public void stopDelayed() {
        if (timeListener != null)
            timeListener.removeCallbacks(noTouchRunnable);
    }

}
