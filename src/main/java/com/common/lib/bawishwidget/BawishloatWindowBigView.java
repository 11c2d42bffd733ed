/*
 * Expanded floating panel with left and right variants, chosen by leftOrRight (0 for left,
 * anything else for right). Building it plays a slide-in, and when that ends it asks
 * BawishFloatWindowMgr to remove the small window. The image tagged sy_big_float_iv opens
 * BawishMenuActivity. The exit animation sets winStatus to 1, creates the small window at once and
 * removes this big window when the slide-out ends. The static isAnimation flag also blocks taps on
 * the small view while it is set.
 */
package com.common.lib.bawishwidget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.bawishsdk.BawishMenuActivity;
import com.common.lib.bawishutils.CommonTool;

/**
 * Description: 大悬浮窗界面显示，分为左右两种
 *
 */
public class BawishloatWindowBigView extends LinearLayout {
    /**
     * 大悬浮窗的位置
     */
    private int leftOrRight;

    /**
     * 大悬浮窗的View
     */
    private View contentView;
    private Context context;

    public static boolean isAnimation;
    private ImageView imageView;
    private LinearLayout layout0;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;

    /**
     * Inflates the side's layout before the animation and setupViews, which both need the children
     * in place.
     */
    public BawishloatWindowBigView(Context context, int leftOrRight) {
        super(context);
        this.leftOrRight = leftOrRight;
        this.context = context;
        if (leftOrRight == 0)
            LayoutInflater.from(context).inflate(CommonTool.getResourceId(this.context, "sysdk_layout_big_float_left", "layout"), this);
        else
            LayoutInflater.from(context).inflate(CommonTool.getResourceId(this.context, "sysdk_layout_big_float_right", "layout"), this);

        // If another big-view animation is running, the guard returns and no slide-in or
        // small-window removal happens.
        bigFloatShowAnimation(this.leftOrRight);
        setupViews();
    }

    /**
     * 大悬浮窗展开的动画，分左右两种
     */
    private void bigFloatShowAnimation(int leftOrRight) {
        if (isAnimation)
            return;
        isAnimation = true;
        Animation animation = null;
        if (leftOrRight == 0) {
            animation = AnimationUtils.loadAnimation(context, CommonTool.getResourceId(context, "sysdk_slide_in_left", "anim"));
        } else {
            animation = AnimationUtils.loadAnimation(context, CommonTool.getResourceId(context, "sysdk_slide_in_right", "anim"));
        }
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The small window is removed only after the slide-in, so both stay on screen
                // during the animation.
                BawishFloatWindowMgr.removeSmallWindow(getContext());
                isAnimation = false;
            }
        });
        startAnimation(animation);
    }

    /**
     * 大悬浮窗收回的动画，分左右两种
     *
     * @param leftOrRight 大悬浮窗的位置
     */
    private void bigFloatExitAnimation(int leftOrRight) {
        if (isAnimation)
            return;
        isAnimation = true;
        Animation animation = null;
        if (leftOrRight == 0) {
            animation = AnimationUtils.loadAnimation(context, CommonTool.getResourceId(context, "sysdk_slide_out_left", "anim"));
        } else if (leftOrRight == 1) {
            animation = AnimationUtils.loadAnimation(context, CommonTool.getResourceId(context, "sysdk_slide_out_right", "anim"));
        }
        // The small window is created when the exit starts and this window is removed when it
        // ends, so the two overlap during the swap.
        BawishFloatWindowMgr.winStatus = 1;
        BawishFloatWindowMgr.createSmallWindow(context);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isAnimation = false;
                BawishFloatWindowMgr.removeBigWindow(context);
            }
        });
        startAnimation(animation);
    }

    private void setupViews() {
        // Both layouts must contain a child with this tag, or the lookup returns null.
        imageView = (ImageView) findViewWithTag("sy_big_float_iv");
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, BawishMenuActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void jumpActicity(Class mclass) {
        Intent intent = new Intent(context, mclass);
        // NEW_TASK lets the activity start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void backHide() {
        // Sets winStatus 3, removes the big window, then creates the small window, creates the
        // hide window and removes the small window, in that order.
        BawishFloatWindowMgr.winStatus = 3;
        BawishFloatWindowMgr.removeBigWindow(context);
        BawishFloatWindowMgr.createSmallWindow(context);
        BawishFloatWindowMgr.createHideWindow(context);
        BawishFloatWindowMgr.removeSmallWindow(context);
    }

}
