/*
 * Second step of email verification. It shows the address passed in the "email" extra, takes the
 * code the user received and binds that address to the logged-in account with the saved token. A
 * 120-second CountDownTimer, started in processLogic, keeps the resend control disabled until it
 * runs out; pressing resend restarts it and asks the server for a new code. On any server reply,
 * the raw body is stored under "key_login_res" and BawishEmailVerifySuccessActivity replaces this
 * screen.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishwidget.BawishLoadView;

import java.util.HashMap;
import java.util.Map;

public class BawishEmailVcodeActivity extends BaseActivity{

    private TextView tv_cancel;
    private TextView tv_email;
    private EditText et_verify_code;
    private TextView tv_resend_btn;
    private TextView tv_next_btn;
    private String email;
    /**
     * Created once in setResendBtn, restarted by the resend control and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    @Override
    protected void findViewById() {
        tv_email = (TextView)findViewById("tv_vemail");
        et_verify_code = (EditText)findViewById("et_verify_code");
        tv_resend_btn = (TextView)findViewById("tv_resend_btn");
        tv_next_btn = (TextView)findViewById("tv_next_btn");
        tv_cancel = (TextView)findViewById("tv_cancel");

        showTopBarImg(false,"帳號安全驗證");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_email_vcode");
    }

    @Override
    protected void processLogic() {
        // email comes from getExtraParams, which must already have run.
        tv_email.setText(email);
        setResendBtn();
    }

    private void setResendBtn(){
        // Example: with 119,400 ms left, onTick shows 119 because integer division drops the
        // fraction. Each tick also keeps the control disabled for the whole countdown.
        timer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_resend_btn.setEnabled(false);
                tv_resend_btn.setText(millisUntilFinished / 1000+"s重新發送");
            }

            @Override
            public void onFinish() {
                tv_resend_btn.setEnabled(true);
                tv_resend_btn.setText("重新获取验证码");
            }
        }.start();
    }

    @Override
    protected void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_resend_btn.setOnClickListener(this);
        tv_next_btn.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        email = getIntent().getStringExtra("email");
    }

    @Override
    public void onClick(View v) {

        // The three checks are separate ifs, and a given view can match only one id.
        if(v.getId() == ResourceUtil.getId(this,"tv_cancel")){
            finish();
        }

        if(v.getId() == ResourceUtil.getId(this,"tv_resend_btn")){
            // Calling start again restarts the countdown from the full 120 seconds, which disables
            // resend again before the new code is requested.
            timer.start();
            sendEmail(email);
        }

        if(v.getId() == ResourceUtil.getId(this,"tv_next_btn")){
            // The code is trimmed; a blank code stops here with a toast and sends nothing.
            String vcode = et_verify_code.getText().toString().trim();
            if(TextUtils.isEmpty(vcode)){
                Toast.makeText(this,R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
               return;
            }

            bindEmail(vcode);
        }
    }

    private void bindEmail(String vcode){
        BawishLoadView.showLoading(this);
        Map<String,String> params = new HashMap<>();
        params.put("email",email);
        // Uses the token saved at login, or an empty string when none is stored.
        String token = (String) SharedPreferenceUtil.getPreference(this, "token", "");
        params.put("vcode",vcode);
        params.put("token",token);

        BawishUrlHttpUtil.post(Constant.DATA_BIND_EMAIL,params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int responCode, String data) {
                // The loading view is closed before the network toast is shown.
                BawishLoadView.stopLoading(3);
                L.e("请求结果",data);
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String data) {
                L.e("请求结果",data);
                // The reply body is stored without reading its code, and the success screen opens
                // only after the loading view is dismissed.
                SharedPreferenceUtil.savePreference(BawishEmailVcodeActivity.this, "key_login_res", data);
                BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                    @Override
                    public void dismiss() {
                        BawishEmailVerifySuccessActivity.open(BawishEmailVcodeActivity.this,email);
                        finish();
                    }
                });
            }
        });
    }


    /**
     * Entry point from BawishEmailVerifyActivity; the address becomes the extra that
     * getExtraParams reads.
     */
    public static void open(Activity activity,String email){
        Intent intent = new Intent(activity,BawishEmailVcodeActivity.class);
        intent.putExtra("email",email);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so they never update views of a destroyed screen.
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * 发送验证码
     */
    private void sendEmail(String email){
        Map<String,String> params = new HashMap<>();
        // The account name saved under "account" is sent with the address, or an empty string when
        // none is saved.
        String accout = (String) SharedPreferenceUtil.getPreference(this, "account", "");
        params.put("email",email);
        params.put("name",accout);

        BawishUrlHttpUtil.post(Constant.DATA_SEND_EMAIL_VCODE,params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int responCode, String data) {
                L.e("请求结果",data);
                ToastUtil.showNetwork(BawishEmailVcodeActivity.this);
            }

            @Override
            public void onResponseData(String data) {
                // The reply is only logged, since the countdown already restarted before the
                // request.
                L.e("请求结果",data);
            }
        });
    }
}
