/*
 * Lets a player who has just received login data either change the password or start the game. The
 * login response JSON arrives in the intent, and the name and password are prefilled from the
 * first saved account. Starting the game reports success to the registered login listener, opens
 * the announcement screen when a notice URL is configured, and then closes.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.lib.DataStore;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;

import java.util.List;

public class BawishAuthorizedLoginActivity extends BaseActivity {
    /**
     * Static, so the login response from the last intent is shared by all instances and outlives
     * this one.
     */
    private static String data;

    private EditText et_user_name;
    private EditText et_user_psd;
    private View set_password;
    private View view_save_start_game;

    private Context mContext = this;
    private List<BawishSelectPhone> userdata= null;

    //当前账号信息
    private String name;
    private String password;
    @Override
    protected void loadViewLayout() {
        setContentView("activity_authorized");
    }

    @Override
    protected void getExtraParams() {
        data = getIntent().getStringExtra("data");
        userdata = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");

        // Name and password come from the first saved account; without saved accounts both stay
        // null and the fields stay empty.
        if (userdata!=null&&userdata.size()>0){
            BawishSelectPhone sp = userdata.get(0);
            if (sp!=null){
                name=sp.getName();
                password=sp.getPassword();
            }
        }

    }

    @Override
    protected void findViewById() {
        et_user_name=(EditText)findViewById("et_user_name");
        et_user_psd=(EditText)findViewById("et_user_psd");
        set_password=findViewById("set_password");
        view_save_start_game=findViewById("view_save_start_game");

        set_password.setOnClickListener(this);
        view_save_start_game.setOnClickListener(this);

        //判断用户名是否为空
        if (!TextUtils.isEmpty(name)){
            et_user_name.setText(name);
        }
        //判断密码是否为空
        if (!TextUtils.isEmpty(password)){
            et_user_psd.setText(password);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ResourceUtil.getId(mContext,"set_password")){
            Intent intent=new Intent(mContext,BawishChangePasswordActivity.class);
            // Passes type "0", the saved credentials and the login response on to the
            // change-password screen, then closes this one.
            intent.putExtra("type","0");
            intent.putExtra("name",name);
            intent.putExtra("password",password);
            intent.putExtra("data",data);
            startActivityForResult(intent,1009);
            finish();
        }else if (v.getId()==ResourceUtil.getId(mContext,"view_save_start_game")){
            //开始游戏
            UserInfo userInfo = FastJson.pareseObject(data, UserInfo.class);
            // The listener is notified only when one is registered and a response was received;
            // is_new equal to 1 is reported as 0, while any other value or unparsable data is
            // reported as 1, together with the ball switch from the URL data.
            if (DataStore.getInstance().getAppLoginListener() != null && !TextUtils.isEmpty(data)) {
                if (userInfo != null
                        && userInfo.getData() != null
                        && userInfo.getData().getIs_new() == 1) {
                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(data, 0, DataStore.getInstance().getUrlData().getBall_switch());
                } else {
                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(data, 1, DataStore.getInstance().getUrlData().getBall_switch());
                }
            }

            //检测是否显示公告
            if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getSdk_notice())) {
                BawishAnnouncementActivity.Open((Activity) mContext);
            }
            finish();

        }
    }
}
