/*
 * First step of email verification. The user enters or confirms an address, which is checked
 * locally and sent to the server to request a code. On a reply, the event is logged to AppsFlyer
 * and to the Facebook app events logger, and the address is handed to BawishEmailVcodeActivity,
 * which completes the binding. Open starts this screen for a result with request code 1005.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.CommonUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishwidget.BawishLoadView;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

public class BawishEmailVerifyActivity extends BaseActivity{

    private EditText et_email;
    private TextView tv_send_email;
    private TextView tv_cancel;

    @Override
    protected void findViewById() {
        et_email = (EditText) findViewById("et_email");
        tv_send_email = (TextView)findViewById("tv_send_email");
        tv_cancel = (TextView)findViewById("tv_cancel");

        showTopBarImg(false,"帳號安全驗證");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_email_verify");
    }

    @Override
    protected void processLogic() {
        // Prefills the address from the DataStore user, skipping a null value and the literal text
        // "null".
        if(DataStore.getInstance().getUserInfo() != null){
            if(DataStore.getInstance().getUserInfo().getEmail() != null && !"null".equals(DataStore.getInstance().getUserInfo().getEmail())){
                et_email.setText(DataStore.getInstance().getUserInfo().getEmail());
            }
        }
    }

    @Override
    protected void setListener() {
        tv_send_email.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == ResourceUtil.getId(this,"tv_send_email")){
            sendVerifyCode();
        }

        if(v.getId() == ResourceUtil.getId(this,"tv_cancel")){
            finish();
        }
    }

    /**
     * Checks run in order: blank, then format by CommonUtil.isEmailAddress, then login state. The
     * first failure shows its toast and stops.
     */
    private void sendVerifyCode(){
        String email = et_email.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            Toast.makeText(this,R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if(!CommonUtil.isEmailAddress(email)){
            Toast.makeText(this,R.string.emial_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // A logged-in session is required because the next screen binds the address using the
        // saved token.
        if(!DataStore.getInstance().isLogin()){
            Toast.makeText(this,R.string.account_not_login, Toast.LENGTH_SHORT).show();
            return;
        }

        sendEmail(email);
    }

    /**
     * 发送验证码
     */
    private void sendEmail(final String email){
       // The loading view stays up until one of the callbacks closes it.
       BawishLoadView.showLoading(this);
        Map<String,String> params = new HashMap<>();
        // The account name saved under "account" is sent with the address, or an empty string when
        // none is saved.
        String accout = (String) SharedPreferenceUtil.getPreference(this, "account", "");
        params.put("email",email);
        params.put("name",accout);

        BawishUrlHttpUtil.post(Constant.DATA_SEND_EMAIL_VCODE,params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int responCode, String data) {
                BawishLoadView.stopLoading(3);
                L.e("请求结果",data);
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String data) {
                L.e("请求结果",data);
                // Both tracking events are logged on any reply, before the loading view closes.
                Map<String,Object> mapEvent = new HashMap<>();
                mapEvent.put("email",email);
                AppsFlyerLib.getInstance().trackEvent(BawishEmailVerifyActivity.this, "郵箱驗證", mapEvent);
                logEmailVerifyEvent(email);

                // The code screen opens only after the loading view is dismissed, and this screen
                // finishes, so back from the code screen does not return here.
                BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                    @Override
                    public void dismiss() {
                        BawishEmailVcodeActivity.open(BawishEmailVerifyActivity.this,email);
                        finish();
                    }
                });

            }
        });
    }

    public static void Open(Activity activity){
        Intent intent = new Intent(activity,BawishEmailVerifyActivity.class);
        activity.startActivityForResult(intent, 1005);
    }

    /**
     * FB上传邮箱验证事件
     */
    public void logEmailVerifyEvent(String email) {
        // The Facebook AppEventsLogger is created on first use and kept in DataStore, so later
        // events reuse the same logger.
        if(DataStore.getInstance().getFbLogger() == null){
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }

        Bundle params = new Bundle();
        params.putString("email", email);
        DataStore.getInstance().getFbLogger().logEvent("emailVerify", params);
    }

}
