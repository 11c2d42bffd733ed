/*
 * Lets a user type an email address and requests a verification code for it, sending the address
 * together with an account name. The name comes from the "name" extra or, failing that, from a
 * saved preference chosen by the login channel in DataStore's user info. The login_channel extra
 * only picks the icon shown beside the name. On a success code it opens
 * BawishSDKVerifyEmaliCodeActivity with the email and account and finishes. On any other code it
 * shows the server message and finishes as well.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.DataStore;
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
 * 绑定邮箱的activity
 */
public class BawishSendEmailCodeActivity extends BaseActivity {

    private static final String TAG = "BawishSendEmailCodeActivity";
    private TextView acounttv;//游客用户名或者手机用户名
    private EditText ed_email; //输入邮箱的文本框
    private View sendemail_btn;//发送邮箱的按钮
    private Context mContext = BawishSendEmailCodeActivity.this;
    private ImageView logingtypeimg;
    private ImageView goback;
    private String getlogingType;
    private RelativeLayout goback_rl;
    private String account;//所选的账号
    private Boolean flag = false;
    private String getName;
    private String email;
    /**
     * Filled only on the fallback path of sendEmail, from DataStore's user info rather than from
     * the intent.
     */
    private String login_channel;//记录一下用户渠道

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sendemailcode");
    }

    @Override
    protected void findViewById() {
        acounttv = (TextView) findViewById("tv_send_emailcode");
        ed_email = (EditText) findViewById("et_send_email");
        sendemail_btn = findViewById("btn_send_email");
        logingtypeimg = (ImageView) findViewById("image_send_emailcode");
        goback = (ImageView) findViewById("send_emailcode_back");
        goback_rl = (RelativeLayout) findViewById("send_emailcode_back_rl");
    }

    @Override
    protected void processLogic() {
        // The channel string picks the icon: "1" through "5" select the drawables named
        // login_type_google, login_type_facebook, user_name, login_type_visitor and
        // login_type_huawei, and any other value, null included, keeps the layout's default image.
        getlogingType = getIntent().getStringExtra("login_channel");
        Log.e(TAG, "processLogic:  getlogingType -----  > " + getlogingType);
        if ("1".equals(getlogingType)) {
            logingtypeimg.setImageResource(ResourceUtil.getDrawableId(mContext, "login_type_google"));
        } else if ("2".equals(getlogingType)) {
            // Facebook支持
            logingtypeimg.setImageResource(ResourceUtil.getDrawableId(mContext, "login_type_facebook"));
        } else if ("3".equals(getlogingType)) {
            logingtypeimg.setImageResource(ResourceUtil.getDrawableId(mContext, "user_name"));
        } else if ("4".equals(getlogingType)) {
            logingtypeimg.setImageResource(ResourceUtil.getDrawableId(mContext, "login_type_visitor"));
        } else if ("5".equals(getlogingType)) {
            logingtypeimg.setImageResource(ResourceUtil.getDrawableId(mContext, "login_type_huawei"));
        }

        // getName is set in getExtraParams, so that hook must run before this one for the name to
        // appear.
        if (!TextUtils.isEmpty(getName)) {
            acounttv.setText(getName);
        }

    }

    @Override
    protected void setListener() {
        sendemail_btn.setOnClickListener(this);
        goback.setOnClickListener(this);
        goback_rl.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        getName = getIntent().getStringExtra("name");
        L.e(TAG, "getExtraParams:getName  ---- > " + getName);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name at click time, so these names must match the view ids
        // in activity_sendemailcode.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_send_email")) {
            sendEmail();
        } else if (v.getId() == ResourceUtil.getId(mContext, "send_emailcode_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "send_emailcode_back_rl")) {
            finish();
        }
    }

    /**
     * Uses request code 1005 and adds no extras, so both getName and the login_channel extra are
     * null and the account falls back to saved preferences.
     */
    public static void Open(Activity activity) {
        activity.startActivityForResult(new Intent(activity,
                BawishSendEmailCodeActivity.class), 1005);
    }

    //发送邮箱验证码
    private void sendEmail() {
        email = ed_email.getText().toString().trim();
        // The text is trimmed, so an address of only spaces counts as empty and stops here with a
        // toast; there is no other format check.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(getName)) {
            account = getName;
        } else {
            // The assignment inside the condition also records login_channel. Channel "4" reads
            // the account_fast preference and every other channel reads account; if the chosen one
            // is empty, account keeps its earlier value, which is null on the first send.
            if ("4".equals(login_channel = DataStore.getInstance().getUserInfo().getLogin_channel())) {
                if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(this, "account_fast", ""))) {
                    account = (String) SharedPreferenceUtil.getPreference(mContext, "account_fast", "");// 当前用户的名字。
                }
            } else {
                if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(this, "account", ""))) {
                    account = (String) SharedPreferenceUtil.getPreference(mContext, "account", "");// 当前用户的名字。
                }
            }
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("email", email);
        hashMap.put("name", account);
        BawishUrlHttpUtil.post(Constant.DATA_SEND_EMAIL_VCODE, hashMap, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int responseCode, String msg) {
                L.e("请求结果", msg);
                ToastUtil.showNetwork(mContext);
                BawishLoadView.stopLoading();
            }

            @Override
            public void onResponseData(String response) {
                L.e("请求结果", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Both outcomes finish this page, so after a rejected request the user is back
                    // at the caller rather than able to retry here.
                    if (code == 1) {             //code为成功
                        Intent intent = new Intent(mContext, BawishSDKVerifyEmaliCodeActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("name", account);
                        startActivity(intent);
                        finish();

                    } else {
                        ToastUtil.showInfo(mContext, msg);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showNetwork(mContext);
                    BawishLoadView.stopLoading();
                }
            }
        });
    }


}
