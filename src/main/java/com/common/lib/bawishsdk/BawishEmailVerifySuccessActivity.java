/*
 * Final screen of email verification. It shows the bound address from the "email" extra until the
 * finish control closes it.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.lib.bawishutils.ResourceUtil;

public class BawishEmailVerifySuccessActivity extends BaseActivity {

    private TextView tv_success_email;
    private TextView tv_finish;

    private String email;

    @Override
    protected void findViewById() {
        tv_success_email = (TextView) findViewById("tv_success_email");
        tv_finish = (TextView)findViewById("tv_finish");

        showTopBarImg(false,"帳號安全驗證");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_email_verify_success");
    }

    @Override
    protected void processLogic() {
        // email was set by getExtraParams before this runs.
        tv_success_email.setText(email);
    }

    @Override
    protected void setListener() {
        tv_finish.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        email = getIntent().getStringExtra("email");
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == ResourceUtil.getId(this,"tv_finish")){
        finish();
        }
    }

    public static void open(Activity activity,String bind_email){

        // A null activity makes open do nothing instead of building the Intent.
        if(activity != null){
            Intent intent = new Intent(activity,BawishEmailVerifySuccessActivity.class);
            intent.putExtra("email",bind_email);
            activity.startActivity(intent);
        }
    }
}
