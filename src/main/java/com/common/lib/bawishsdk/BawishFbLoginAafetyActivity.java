/*
 * Account-safety screen for the current DataStore user, offering either to set a password or to go
 * straight into the game. Setting a password first asks the server for the bind status using the
 * saved token. An account with a bound email goes to BawishSdkFindPasswordActivity and this screen
 * closes; otherwise BawishSendEmailCodeActivity opens on top of it. Both screens receive the
 * user's login channel and name.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.lib.DataStore;
import com.common.lib.bawishentity.BawishBindStatusBean;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;

import java.util.Map;

public class BawishFbLoginAafetyActivity extends BaseActivity {
    private View set_password;
    private View view_save_start_game;
    private Context mContext = this;
    private TextView fbaccount_text;


    @Override
    protected void findViewById() {
        fbaccount_text = (TextView) findViewById("fbaccount_text");
        set_password=findViewById("set_password");
        view_save_start_game=findViewById("view_save_start_game");
        set_password.setOnClickListener(this);
        view_save_start_game.setOnClickListener(this);
        // Reads the DataStore user directly, so a user must be stored before this screen opens.
        if (!TextUtils.isEmpty(DataStore.getInstance().getUserInfo().getName())){
            fbaccount_text.setText(DataStore.getInstance().getUserInfo().getName());
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_fbloginaafety");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == ResourceUtil.getId(mContext, "set_password")) {
            // Common parameters from UrlUtil plus the saved token, or an empty string when none is
            // stored.
            Map<String, String> map = UrlUtil.getUrlDataParams();
            String token = (String) SharedPreferenceUtil.getPreference(BawishFbLoginAafetyActivity.this, "token", "");
            map.put("token", token);
            BawishUrlHttpUtil.post(Constant.DATA_SDK_GET_BIND_STATUS, map, new BawishCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(int responCode, String datas) {
                    L.e("请求结果", datas);
                    ToastUtil.showNetwork(mContext);
                }

                @Override
                public void onResponseData(String datas) {
                    L.e("请求返回", datas);
                    BawishBindStatusBean bawishBindStatusBean = FastJson.pareseObject(datas, BawishBindStatusBean.class);
                    // A reply that fails to parse or carries no data does nothing and shows no
                    // message.
                    if (bawishBindStatusBean != null) {
                        if (bawishBindStatusBean.getData() != null) {
                            // email_bind equal to 1 routes to the find-password screen; any other
                            // value routes to the email-code screen.
                            if (bawishBindStatusBean.getData().getEmail_bind() == 1) {
                                String login_channel = DataStore.getInstance().getUserInfo().getLogin_channel();
                                Intent intent = new Intent(mContext, BawishSdkFindPasswordActivity.class);
                                intent.putExtra("login_channel", login_channel);
                                intent.putExtra("name", DataStore.getInstance().getUserInfo().getName());
                                startActivity(intent);
                                finish();
                            } else {
                                String login_channel = DataStore.getInstance().getUserInfo().getLogin_channel();
                                Intent intent = new Intent(mContext, BawishSendEmailCodeActivity.class);
                                intent.putExtra("login_channel", login_channel);
                                intent.putExtra("name", DataStore.getInstance().getUserInfo().getName());
                                // This screen stays open, so returning from the email-code step
                                // lands back here.
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else if (view.getId() == ResourceUtil.getId(mContext, "view_save_start_game")) {
            //开始游戏
            if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                // The guide opens only when the user's update_app_show is 1, and the screen closes
                // in either case.
                BawishGuideActivity.Open((Activity) mContext);
            }
            finish();
        }
    }
}
