/*
 * Shows the user name from DataStore after a third-party login. On confirm it hands the name,
 * password and data extras it received on to BawishFbUpdatePasswordActivity: getExtraParams reads
 * the three extras, and onClick forwards them unchanged before closing this screen.
 */
package com.common.lib.bawishsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.lib.DataStore;
import com.common.lib.bawishutils.ResourceUtil;

/**
 * facebook用户登录后自动赋予账号 密码
 */

public class BawishSdkFbloginShowActivity extends BaseActivity {

    private String account;
    private String psd;
    private String getdata;
    private TextView fbaccount_text;
    private Button confirm_change_btn;


    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdkfbloginshow");
    }

    @Override
    protected void findViewById() {
        confirm_change_btn = (Button) findViewById("confirm_change_btn");
        fbaccount_text = (TextView) findViewById("fbaccount_text");
        confirm_change_btn.setOnClickListener(this);
        if (!TextUtils.isEmpty(DataStore.getInstance().getUserInfo().getName())) {
            fbaccount_text.setText(DataStore.getInstance().getUserInfo().getName());
        }
    }

    @Override
    protected void setListener() {
    }
    private Context mContext = this;


    @Override
    protected void getExtraParams() {

        // A missing extra stays null and is forwarded as null.
        account = getIntent().getStringExtra("name");
        psd = getIntent().getStringExtra("password");
        getdata = getIntent().getStringExtra("data");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "confirm_change_btn")) {
            Intent intent = new Intent(this, BawishFbUpdatePasswordActivity.class);
            intent.putExtra("name", account);
            intent.putExtra("password", psd);
            intent.putExtra("data", getdata);
            // Request code 1009; this screen finishes right after starting the next one, so going
            // back from that screen does not return here.
            startActivityForResult(intent, 1009);
            finish();
        }
    }

    @Override
    protected void processLogic() {

    }





}
