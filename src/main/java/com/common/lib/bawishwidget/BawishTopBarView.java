/*
 * Top bar with a title and a back area. It inflates view_topbar by resource name, starts with a
 * white background and forces full width and a 45dp height on every measure. By default the back
 * area finishes the hosting Activity, until setLeftBtnClickListener replaces that handler.
 */
package com.common.lib.bawishwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.bawishutils.AppUtils;
import com.common.lib.bawishutils.ResourceUtil;

public class BawishTopBarView extends LinearLayout implements View.OnClickListener {
    private FrameLayout imBack;
    private TextView tvTitle;
    private boolean isShowIm;
    private int titleResId;
    private int colorId;
    private int resId;

    public BawishTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView();
        findAllViews();
        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Edits the params object the parent already holds, so the size applies from the next layout
     * pass, e.g. 45dp is 135px at density 3.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = AppUtils.dip2px(getContext(), 45);
    }

    private void addView() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"view_topbar"), this, true);
    }

    private void findAllViews() {
        tvTitle = (TextView) findViewById(ResourceUtil.getId(getContext(),"tvTitle"));
        imBack = (FrameLayout) findViewById(ResourceUtil.getId(getContext(),"imBack"));
        // Default back handler; a view keeps one click listener, so setLeftBtnClickListener
        // replaces it.
        imBack.setOnClickListener(this);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener){
        imBack.setOnClickListener(listener);
    }

    private void setData() {
        // A title id of -1 means an empty title.
        tvTitle.setText(titleResId != -1 ? AppUtils.getString(getContext(), titleResId) : "");
        setBackgroundColor(AppUtils.getColor(getContext(), colorId));
        if (isShowIm) {
            Drawable drawable = AppUtils.getDrawable(getContext(), resId);
            // Bounds must be set before setCompoundDrawables, which draws with the given bounds,
            // here 55 by 25 dp.
            drawable.setBounds(0, 0, AppUtils.dip2px(getContext(), 55), AppUtils.dip2px(getContext(), 25));
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the context is not an Activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
