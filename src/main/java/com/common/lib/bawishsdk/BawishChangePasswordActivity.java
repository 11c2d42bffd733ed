/*
 * Lets a user change an account's password before entering the game, then treats a successful
 * change as a login. Extras read in getExtraParams prefill the account and old-password fields and
 * decide which login screen the back control returns to. The confirm button sends the four fields
 * through changePsw. Its callback stores the returned user in DataStore, moves the account to the
 * front of the saved "selectphone" list, saves the token data and notifies the app's login
 * listener before closing.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishChangePasswordActivity extends BaseActivity {
    private static final String TAG = "BawishChangePasswordActivity";
    private EditText ed_account;
    private EditText ed_oldpsw;
    private EditText ed_newpsw;
    private EditText ed_confirm_password;
    private Context mContext = this;
    private RelativeLayout goback;
    /**
     * Extra "type": "1" sends the back control to BawishSDKLoginActivity, any other non-empty
     * value sends it to BawishAuthorizedLoginActivity, and an empty or missing value makes the
     * back control do nothing.
     */
    private String type;
    private String account;
    private String psd;
    private String name;
    private String old_password;
    private String new_password;
    private String confirm_password;
    private Button confirm_change_btn;
    private String loginData;//用于跳转授权登录界面


    @Override
    protected void findViewById() {
        ed_account=(EditText)findViewById("et_user_name");
        ed_oldpsw=(EditText)findViewById("et_user_psd");
        ed_newpsw=(EditText)findViewById("et_new_psd");
        ed_confirm_password=(EditText)findViewById("et_affirm_new_psd");
        confirm_change_btn=(Button)findViewById("confirm_change_btn");
        goback = (RelativeLayout) findViewById("iv_login_back_rl");
        // This activity is the click listener for both controls, and onClick tells them apart by
        // resource id.
        goback.setOnClickListener(this);
        confirm_change_btn.setOnClickListener(this);
        // Prefills from account and psd, which getExtraParams must already have set; missing
        // extras leave the fields blank.
        if (!TextUtils.isEmpty(account)) {
            ed_account.setText(account);
        }
        if (!TextUtils.isEmpty(psd)) {
            ed_oldpsw.setText(psd);
        }

    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_channel_password");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("name");
        psd= getIntent().getStringExtra("password");
        loginData= getIntent().getStringExtra("data");


    }

    @Override
    public void onClick(View view) {
        // All four fields are read on every click, including the back control, so name is current
        // when the changePsw callback later copies it into the saved account entry.
        name = ed_account.getText().toString();
        old_password = ed_oldpsw.getText().toString();
        new_password = ed_newpsw.getText().toString();
        confirm_password = ed_confirm_password.getText().toString();
        if (view.getId() == ResourceUtil.getId(mContext, "confirm_change_btn")) {
            // A blank field stops the request with a toast; new_password and confirm_password are
            // not compared here, and both are sent to the server.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(old_password) || TextUtils.isEmpty(new_password) || TextUtils.isEmpty(confirm_password)) {
                Toast.makeText(mContext, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
            } else {
                Map<String,String> map = UrlUtil.getUrlDataParams();
                map.put("name", name);
                map.put("old_password", old_password);
                map.put("new_password", new_password);
                map.put("confirm_password", confirm_password);
                changePsw(map);
            }
        } else if (view.getId()==ResourceUtil.getId(mContext,"iv_login_back_rl")){
            // With no type extra, this branch does nothing and the screen stays open.
            if (!TextUtils.isEmpty(type)){
                if ("1".equalsIgnoreCase(type)) {
                    // finish() follows right away, so the login screen replaces this one instead
                    // of opening on top of it.
                    startActivityForResult(new Intent(this, BawishSDKLoginActivity.class), 1009);
                    finish();
                } else {
                    Intent intent = new Intent(this, BawishAuthorizedLoginActivity.class);
                    intent.putExtra("data", loginData);
                    startActivityForResult(intent, 1009);
                    finish();
                }
            }
        }
    }

    private void changePsw(final Map<String, String> map) {

        BawishUrlHttpUtil.post(Constant.DATA_SDK_CHANGEPWDBEFORELOGIN, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int responCode, String msg) {
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String data) {
                L.e(TAG, "请求changePsw     ->   " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // optInt yields 0 for a missing or non-numeric code, which takes the else
                    // branch and shows msg.
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 1) {
                        UserInfo userInfo = FastJson.pareseObject(data, UserInfo.class);
                        // The session is marked logged in with the returned user first, so the
                        // listener call and the update_app_show check below read the new user.
                        DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                        BawishSelectPhone selectPhone = new BawishSelectPhone();
                        selectPhone.setUserid(userInfo.getData().getId());
                        selectPhone.setName(name);
                        selectPhone.setPassword(map.get("new_password"));
                        Log.e(TAG, "onResponseData");
                        String userid = userInfo.getData().getId();
                        List<BawishSelectPhone> list = new ArrayList<>();
                        // Every saved entry with this userid is removed and the new entry goes
                        // first. Example: for u1, [A(u1), B(u2), C(u1)] becomes [B] after the loop
                        // and [new, B] after the insert.
                        List<BawishSelectPhone> selectBean = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        if (selectBean != null && selectBean.size() > 0) {
                            for (int i = 0; i < selectBean.size(); i++) {
                                if (userid.equals(selectBean.get(i).getUserid())) {
                                    selectBean.remove(i);
                                    // Stepping back one index rechecks the element that shifted
                                    // into the removed slot, so adjacent matches are both removed.
                                    i--;
                                }
                            }
                            selectBean.add(0, selectPhone);
                            SharedPreferenceUtil.putSelectBean(mContext, selectBean, "selectphone");
                        } else {
                            // With no saved list, a one-element list holding only the new entry is
                            // stored.
                            list.add(selectPhone);
                            SharedPreferenceUtil.putSelectBean(mContext, list, "selectphone");
                        }

                        // token is overwritten only when the reply carries one, while token_expire
                        // and the full reply body are always saved.
                        if (userInfo.getData().getToken() != null) {
                            SharedPreferenceUtil.savePreference(BawishChangePasswordActivity.this, "token", userInfo.getData().getToken());
                        }
                        SharedPreferenceUtil.savePreference(BawishChangePasswordActivity.this, "token_expire", userInfo.getData().getToken_expire());
                        SharedPreferenceUtil.savePreference(BawishChangePasswordActivity.this, "key_login_res", data);

                        if (DataStore.getInstance().getAppLoginListener() != null) {
                            // The listener gets the raw reply, the constant 1 and the ball switch
                            // from the stored URL data.
                            DataStore.getInstance().getAppLoginListener().onLoginSuccess(data, 1, DataStore.getInstance().getUrlData().getBall_switch());
                        }
                        if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                            BawishGuideActivity.Open((Activity) mContext);
                        }
                        finish();
                    } else {
                        ToastUtil.showInfo(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showNetwork(mContext);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press is consumed, so it does not leave this screen; only events with
        // a repeat count above zero reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
