/*
 * Verifies an emailed code to bind an email address, using email and name from the intent extras
 * and a token from preferences. A non-empty token marks an account that is already logged in: only
 * the code is entered and verifyemailcode runs. An empty token marks a guest, who must also set a
 * password through verifyemailcodeandpsw. The password row's visibility in findViewById depends on
 * getExtraParams having loaded the token before that method runs. Both paths post to the same bind
 * endpoint; on code 1 they store the raw response under "key_login_res", open the finish screen
 * with the email, and close this one.
 */
package com.common.lib.bawishsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码验证
 */
public class BawishSDKVerifyEmaliCodeActivity extends BaseActivity {

    private static final String TAG = "SDKVerifyEmaliCodeActiv";
    private String vcode;
    private EditText et_code;//验证码输入框
    private View nextbtn; //下一步的Button
    private String email;
    private TextView tv_email;
    private String name;
    private String token;
    private String password;
    private EditText et_verifyemailpsw;
    private LinearLayout et_verifyemailpsw_rl;
    /**
     * Refers to this activity; used for toasts, preference access and resource-id lookups.
     */
    private Context mContext = this;
    private RelativeLayout goback;

    @Override
    protected void findViewById() {
        et_code = findViewById("et_verifyemailcode");
        nextbtn = findViewById("verifyemailcode_btn");
        tv_email = findViewById("text_verifyemailcode");
        et_verifyemailpsw_rl = findViewById("et_verifyemailpsw_rl");
        et_verifyemailpsw = findViewById("et_verifyemailpsw");
        goback = findViewById("iv_login_back_rl");
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //如果token为空则表示游客登录
        if (!TextUtils.isEmpty(token)) {
            et_verifyemailpsw_rl.setVisibility(View.GONE);//设置密码输入框为不可见
        } else {
            et_verifyemailpsw_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_verifyemalicode");
    }

    @Override
    protected void processLogic() {
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        tv_email.setText(email);
    }

    @Override
    protected void setListener() {
        nextbtn.setOnClickListener(this);

    }

    /**
     * 获取token 判断游客和正常登录的
     */
    @Override
    protected void getExtraParams() {
        // Defaults to "" when absent, so a missing token is treated as guest mode.
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
    }

    @Override
    public void onClick(View v) {
        // The button id is looked up by resource name, and the path is chosen by the token loaded
        // in getExtraParams.
        if (v.getId() == ResourceUtil.getId(mContext, "verifyemailcode_btn")) {

            //判断token,如果token为空则为游客，token不为空则为正常登陆
            if (!TextUtils.isEmpty(token)) {
                verifyemailcode();
            } else {
                verifyemailcodeandpsw();
            }
        }
    }

    /**
     * 正常验证码 验证接口
     */
    private void verifyemailcode() {
        // The trimmed code must be non-empty; otherwise a toast is shown and no request is sent.
        vcode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(mContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(token)){
            map.put("token", token);//非空 则是登陆过的
        }
        map.put("email", email);
        map.put("vcode", vcode);
        map.put("name", name);

        BawishUrlHttpUtil.post(Constant.DATA_BIND_EMAIL, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int statusCode, String msg) {
                BawishLoadView.stopLoading(3);
                L.e("请求结果", msg);
                ToastUtil.showNetwork(mContext);
            }
            @Override
            public void onResponseData(String response) {
                L.e(TAG, "onResponseData: response   ---  >   89 " + response);
                L.e("请求结果", response);
                // optInt gives 0 when "code" is missing, so that case counts as failure and shows
                // msg, which is empty when absent. Malformed JSON is only logged, so the user sees
                // nothing.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    if (code == 1) {
                        // Stored under the same key the register screen uses for its login
                        // response.
                        SharedPreferenceUtil.savePreference(mContext, "key_login_res", response);
                        Intent intent = new Intent(mContext, BawishFinishEmailFindActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showInfo(mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 游客验证码 验证接口
     */
    private void verifyemailcodeandpsw() {
        vcode = et_code.getText().toString().trim();
        password = et_verifyemailpsw.getText().toString().trim();
        // Either field empty stops the request with the same empty-code message, even when only
        // the password is missing.
        if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(token)){
            map.put("token", token);//非空 则是登陆过的
        }
        map.put("email", email);
        map.put("vcode", vcode);
        map.put("name", name);
        // The password is the only field that differs from the logged-in path; the response
        // handling is the same.
        map.put("password", password);
        BawishUrlHttpUtil.post(Constant.DATA_BIND_EMAIL, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int statusCode, String msg) {
                BawishLoadView.stopLoading(3);
                L.e("请求结果", msg);
                ToastUtil.showNetwork(mContext);
            }
            @Override
            public void onResponseData(String response) {
                L.e(TAG, "onResponseData: response   ---  >   89 " + response);
                L.e("请求结果", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    if (code == 1) {
                        SharedPreferenceUtil.savePreference(mContext, "key_login_res", response);
                        Intent intent = new Intent(mContext, BawishFinishEmailFindActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showInfo(mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
