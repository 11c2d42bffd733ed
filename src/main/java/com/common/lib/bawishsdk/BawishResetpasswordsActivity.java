/*
 * Resets the password of the account passed in the launching intent, using a verification code the
 * user types in. processLogic reads the "email" and "name" extras: the email is only shown, and
 * the name is sent as the account. confirmResetpsw checks that the three fields are not empty and
 * posts them. On a success code it stores the new password in preferences, puts the account at the
 * front of the saved "selectphone" list, and goes back to BawishSDKLoginActivity. Any other result
 * leaves the screen open so the user can try again.
 */
package com.common.lib.bawishsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishResetpasswordsActivity extends BaseActivity{

    private static final String TAG = "BawishResetpasswordsActivity";
    /**
     * Input fields, read again on every confirm. Their values are copied into the String fields
     * below.
     */
    private EditText ed_code,ed_confirmpsw,ed_newpsw;
    private TextView text_email;
    private View confirmbtn;
    /**
     * Set by confirmResetpsw and read later inside the network callback, so they keep the values
     * that were sent.
     */
    private String vcode,newpsw,confirmpsw,email,login_type,login_channel;
    private ImageView goback;
    private Context mContext = this;
    private String getspusername;
    private RelativeLayout gobackrl;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Views are looked up by resource name, so each string must match an id in the layout
     * "activity_resetpassword".
     */
    @Override
    protected void findViewById() {
        ed_code = (EditText)findViewById("resetpsw_verification_code");
        ed_newpsw = (EditText)findViewById("ed_resetnedpsw");
        ed_confirmpsw = (EditText)findViewById("ed_confirmpsw");
        confirmbtn = findViewById("confirm_button");
        text_email = (TextView)findViewById("resetpsw_emali_tv");
        goback = (ImageView) findViewById("resetpsw_emali_back");
        gobackrl = (RelativeLayout) findViewById("resetpsw_emali_back_rl");


    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_resetpassword");
    }

    @Override
    protected void processLogic() {
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        text_email.setText(email);



    }

    @Override
    protected void setListener() {
       confirmbtn.setOnClickListener(this);
       goback.setOnClickListener(this);
       gobackrl.setOnClickListener(this);
    }

    /**
     * Ids are resolved by name at runtime and compared one after another. A click matches at most
     * one of them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()== ResourceUtil.getId(mContext,"confirm_button")){
            confirmResetpsw();
        }




        if (v.getId()== ResourceUtil.getId(mContext,"resetpsw_emali_back")){
            finish();
        }
        if (v.getId()== ResourceUtil.getId(mContext,"resetpsw_emali_back_rl")){
            finish();
        }
    }

    /**
     * 重置密码
     */
    private void confirmResetpsw(){
        vcode = ed_code.getText().toString().trim();
        newpsw = ed_newpsw.getText().toString().trim();
        confirmpsw = ed_confirmpsw.getText().toString().trim();
        // Read before sending so the callback can choose which preference key gets the new
        // password.
        login_type = (String) SharedPreferenceUtil.getPreference(this, "login_type", "");
        if (TextUtils.isEmpty(vcode)){
            Toast.makeText(mContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newpsw)){
            Toast.makeText(mContext, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked here. The new password and the confirmation are both sent to
        // the server as they are.
        if (TextUtils.isEmpty(confirmpsw)){
            Toast.makeText(mContext, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // The verification code goes out as verify_value together with a fixed verify_type. name
        // comes from the intent extra, not from a field.
        Map<String, String> map = new HashMap<>();
        map.put("name",name);
        map.put("pwd_new",newpsw);
        map.put("pwd_new2",confirmpsw);
        map.put("verify_type","2");
        map.put("verify_value",vcode);
        BawishUrlHttpUtil.post(Constant.DATA_SDK_USER_RESETPWD, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorNo, String strMsg) {
                L.e("请求结果",strMsg);
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String response) {
                L.e("请求 重置密码 confirmResetpsw --->  "+response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, so a reply without it goes to the
                    // failure branch and shows msg, which is "" when absent.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (1 == code) {
                        // A stored login_type of "4" keeps the password under "psw_fast". Every
                        // other value, including "" when nothing is stored, uses "psd".
                        if ("4".equals(login_type)) {
                            SharedPreferenceUtil.savePreference(mContext, "psw_fast", newpsw);
                        }else{
                            SharedPreferenceUtil.savePreference(mContext, "psd", newpsw);
                        }
                        //保存用户名和密码
                        UserInfo userInfo = FastJson.pareseObject(response, UserInfo.class);
                        // The saved-account entry uses the user id parsed from the reply, the
                        // intent's name, and the new password.
                        BawishSelectPhone bawishSelectPhone = new BawishSelectPhone();
                        bawishSelectPhone.setUserid(userInfo.getData().getId());
                        bawishSelectPhone.setName(name);
                        bawishSelectPhone.setPassword(newpsw);
                        Log.e(TAG, "onResponseData: password updated");


                        String userid = userInfo.getData().getId();
                        List<BawishSelectPhone> saveuser = new ArrayList<>();
                        List<BawishSelectPhone> users = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        // Removes every entry with the same user id, stepping the index back after
                        // each removal so the next item is not skipped. Example: [A(1), B(2),
                        // C(1)] with userid 1 becomes [B], and after the insert it is [new, B].
                        if(users!=null && users.size()>0){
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
                        // CLEAR_TOP brings back an existing login activity in the task and closes
                        // the screens above it, and this screen then finishes.
                        Intent intent = new Intent(mContext, BawishSDKLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showInfo(mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showNetwork(mContext);
                }
            }
        });

    }
}
