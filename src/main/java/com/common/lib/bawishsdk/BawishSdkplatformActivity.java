/*
 * An empty activity: every BaseActivity hook, including loadViewLayout, is left blank, so it sets
 * no layout and handles no clicks.
 */
package com.common.lib.bawishsdk;

import android.view.View;

public class BawishSdkplatformActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void getExtraParams() {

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
