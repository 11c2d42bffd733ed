/*
 * Header bar for login screens: inflates its layout by resource name and exposes the back button's
 * click handling and hiding.
 */
package com.common.lib.bawishwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.common.lib.bawishutils.ResourceUtil;

/**
 * 描述:登录界面的头部
 */
public class BawishLoginHeaderView extends LinearLayout {
    private View imBack;

    /**
     * The layout is inflated before lookup, so imBack is bound when the constructor returns.
     */
    public BawishLoginHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView();
        findAllViews();
    }

    private void addView(){
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"layout_login_header"),this,true);
    }

    private void findAllViews(){
        imBack = findViewById(ResourceUtil.getId(getContext(),"iv_login_back"));
    }

    public void setLeftBtnClickListener(View.OnClickListener listener){
        imBack.setOnClickListener(listener);
    }

    public void setHideBackBtn(){
        // GONE frees the button's space in the header.
        imBack.setVisibility(View.GONE);
    }
}
