/*
 * Binds a platform account to the current session. The account name and password are checked
 * locally and then posted together with the stored token. On success the server's token replaces
 * the stored one, the server's name is set on the shared user info, and the account goes to the
 * front of the saved "selectphone" list. The screen closes after any reply that parses. The back
 * key is ignored, so only the close views or a reply end the screen. open starts it for result and
 * finishes the caller.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishSDKBindPlatformActivity extends BaseActivity {

    private static final String TAG = "BawishSDKBindPlatformActivity";
    private String account;
    private String psd;
    private TextView tv_register;
    private EditText et_user_name;
    private EditText et_user_psd;
    /**
     * tv_bind_platform starts binding. iv_close and its surrounding layout iv_close_rl both close
     * the screen.
     */
    private View tv_bind_platform, iv_close;
    private RelativeLayout iv_close_rl;

    @Override
    protected void findViewById() {
        et_user_psd = (EditText) findViewById("et_user_psd");
        tv_register = (TextView) findViewById("tv_register");
        et_user_name = (EditText) findViewById("et_user_name");
        tv_bind_platform = findViewById("tv_bind_platform");
        iv_close = findViewById("iv_close");
        iv_close_rl = (RelativeLayout) findViewById("iv_close_rl");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        tv_bind_platform.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_close_rl.setOnClickListener(this);

    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_bind_platform");

    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Empty, and super is not called, so the back key cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "tv_bind_platform")) {
            sdkBind();
        }
        if (v.getId() == ResourceUtil.getId(mContext, "iv_close")) {
            finish();
        }
        if (v.getId() == ResourceUtil.getId(mContext, "iv_close_rl")) {
            finish();
        }

    }

    /**
     * Checks run in order and stop at the first failure: both fields not empty, then each at least
     * 6 characters. For example, "abc12" has 5 characters and is rejected.
     */
    private void sdkBind() {
        account = et_user_name.getText().toString().trim();
        psd = et_user_psd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (account.length() < 6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (psd.length() < 6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        bindPlatform();

    }

    private void bindPlatform(){
        // Falls back to "" when no token is stored and is sent as it is.
        String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("name", account);
        map.put("password", psd);
        map.put("token", token);
        BawishUrlHttpUtil.post(Constant.DATA_SDK_PLATFORM_BIND, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorNo, String strMsg) {
                L.e("请求结果",strMsg);
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String response) {
                L.e("请求结果  response   --- > ",response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // optJSONObject gives null when "data" is absent. It is read only in the
                    // success branch.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == code) {
                        String logintoken = data.optString("token");
                        String name = data.optString("name");
                        String userid = data.optString("user_id");
                        // The shared user info takes the name returned by the server, while the
                        // saved list entry below uses the account the user typed.
                        DataStore.getInstance().getUserInfo().setName(name);

                        // The bound session's token overwrites the stored one, so later requests
                        // that read "token" use it.
                        SharedPreferenceUtil.savePreference(mContext, "token", logintoken);


                        //列表实体类
                        BawishSelectPhone bawishSelectPhone = new BawishSelectPhone();
                        bawishSelectPhone.setName(account);
                        bawishSelectPhone.setPassword(psd);
                        bawishSelectPhone.setUserid(userid);

                        List<BawishSelectPhone> saveuser = new ArrayList<>();
                        List<BawishSelectPhone> users = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        // Drops every entry with the same user id, stepping the index back after
                        // each removal, and then puts the new entry first. An empty or missing
                        // list starts a new one-entry list.
                        if(users!=null && users.size()>0 ){
                            for (int a = 0; a < users.size(); a++) {
                                if (userid.equals(users.get(a).getUserid())) {
                                    users.remove(a);
                                    a--;
                                }
                            }
                            users.add(0,bawishSelectPhone);
                            SharedPreferenceUtil.putSelectBean(mContext,users,"selectphone");
                        }else{
                            saveuser.add(bawishSelectPhone);
                            SharedPreferenceUtil.putSelectBean(mContext,saveuser,"selectphone");
                        }
                        // The screen closes on success and also on a server-reported failure after
                        // that failure's message is shown. Only a JSON error keeps it open.
                        finish();
                    } else {
                        ToastUtil.showInfo(mContext,msg);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showNetwork(mContext);
                }

            }
        });

    }

    /**
     * A null activity is ignored. Otherwise the screen is started with request code 1002 and
     * CLEAR_TOP, and the calling activity is finished right away.
     */
    public static void open(Activity activity) {
        if (null != activity) {
            final Intent intent = new Intent(activity, BawishSDKBindPlatformActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent,1002);
            activity.finish();
        }
    }
}
