/*
 * Final step of email recovery: it shows the email address from the launch extras. On the finish
 * button it returns to the login screen when no token is saved, and otherwise just closes.
 */
package com.common.lib.bawishsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;

/**
 * 邮箱找回完成
 */

public class BawishFinishEmailFindActivity extends BaseActivity{
    private static final String TAG = "FinishEmaliFindActivity";
    private TextView email_text;
    private View finishbtn;
    private String email;
    private String token;

    private Context mContext=this;
    @Override
    protected void findViewById() {
        finishbtn = findViewById("finish_emali_button");
        email_text = (TextView) findViewById("finish_emali_text");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_finishemailcode");
    }

    @Override
    protected void processLogic() {
        email = getIntent().getStringExtra("email");
        L.e("email  ----  >   "+email);
        email_text.setText(email);
    }

    @Override
    protected void setListener() {
        finishbtn.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // The token is read once when extras are loaded, so a token saved later does not change
        // what the button does.
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "finish_emali_button")){
            if (TextUtils.isEmpty(token)){
                Intent intent = new Intent(mContext, BawishSDKLoginActivity.class);//跳转登录界面
                // CLEAR_TOP brings an existing login activity in the task forward and drops the
                // screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }else {
                finish();
            }
        }
    }
}
