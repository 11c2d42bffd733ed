/*
 * Every BaseActivity hook is empty, so the activity shows no content of its own.
 * AppManager.finishActivity with this class closes every open instance.
 */
package com.common.lib.bawishsdk;

import android.view.View;

/**
 * Google 支付过程中的页面，由 AppManager 在支付结束时关闭
 */
public class GooglePayActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
    }
}
