/*
 * Changes a password before login. The account name and old password arrive as intent extras, and
 * the new password is typed twice. A success response is handled like a fresh login: its user data
 * goes into DataStore, the saved account list under "selectphone" gets this account with its new
 * password at the front, and the token data and raw response are saved as preferences. After that
 * the app's login listener is told, the guide page may open, and the page finishes.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改密码
 */
public class BawishSettingPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_new_psd;//新密码
    private EditText et_affirm_new_psd;//确定新密码
    private Context mContext = BawishSettingPasswordActivity.this;
    private Button confirm_change_btn;
    private String name;
    private String old_password;
    private String new_password;
    private String confirm_password;

    @Override
    protected void loadViewLayout() {
        setContentView("activity_settingpasswrod");

    }

    @Override
    protected void findViewById() {
        et_new_psd = (EditText) findViewById("et_new_psd");
        et_affirm_new_psd = (EditText) findViewById("et_affirm_new_psd");
        confirm_change_btn = (Button) findViewById("confirm_change_btn");
        // The click listener is set here, because setListener is left empty.
        confirm_change_btn.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void getExtraParams() {
        /** 接受从上一级页面传过来的数据 **/
        name = getIntent().getStringExtra("name");
        // Both name and old password must come from the caller; without them every submit is
        // refused with the empty-input toast.
        old_password = getIntent().getStringExtra("password");//原始密码

    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, before the id check. The two new passwords are not
        // compared here: both are sent, and any mismatch shows up only through the response code.
        new_password = et_new_psd.getText().toString();//新密码
        confirm_password = et_affirm_new_psd.getText().toString();//确认新密码

        if (v.getId() == ResourceUtil.getId(mContext, "confirm_change_btn")) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(old_password) && !TextUtils.isEmpty(new_password) && !TextUtils.isEmpty(confirm_password)) {

                Map<String, String> urlDataParams = UrlUtil.getUrlDataParams();
                urlDataParams.put("name", name);
                urlDataParams.put("old_password", old_password);//原始密码
                urlDataParams.put("new_password", new_password);//新密码
                urlDataParams.put("confirm_password", confirm_password);//确认新密码
                changePsw(urlDataParams);
            } else {
                Toast.makeText(mContext, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void changePsw(Map<String, String> hashMap) {
        // The map built in onClick is reused inside the callback to read back the new password.
        BawishUrlHttpUtil.post(Constant.DATA_SDK_CHANGEPWDBEFORELOGIN, hashMap, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int responseCode, String msg) {
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {             //code为成功
                        // The whole response body is parsed as UserInfo, and its data becomes the
                        // logged-in user in DataStore before anything is saved.
                        UserInfo userInfoBean = FastJson.pareseObject(response, UserInfo.class);//用户信息
                        DataStore.getInstance().setLogin(true).setUserInfo(userInfoBean.getData());
                        BawishSelectPhone loGinBean = new BawishSelectPhone();
                        loGinBean.setUserid(userInfoBean.getData().getId());
                        loGinBean.setName(name);
                        loGinBean.setPassword(hashMap.get("new_password"));//直接修改过后的密码

                        String newId = userInfoBean.getData().getId();
                        List<BawishSelectPhone> newDataList = new ArrayList<>();
                        List<BawishSelectPhone> dataList = SharedPreferenceUtil.getSelectBean(mContext,
                                "selectphone");
                        // Removing at i shifts the rest left, so i-- re-checks the same index.
                        // With saved ids [7, 7, 9] and newId 7: i=0 removes the first, back to 0,
                        // removes the second, then 9 is kept. The list ends as [new entry, 9].
                        if (null != dataList && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                if (newId.equals(dataList.get(i).getUserid())) {
                                    dataList.remove(i);//移出相同id下的数据。
                                    i--;
                                }
                            }
                            // Putting the entry at index 0 lists the newest account first; when
                            // nothing was saved or the list is empty, a one-item list is written
                            // instead.
                            dataList.add(0, loGinBean);
                            SharedPreferenceUtil.putSelectBean(mContext, dataList, "selectphone");
                        } else {
                            newDataList.add(loGinBean);
                            SharedPreferenceUtil.putSelectBean(mContext, newDataList, "selectphone");
                        }
                        //存放token
                        if (userInfoBean.getData().getToken() != null) {
                            SharedPreferenceUtil.savePreference(BawishSettingPasswordActivity.this, "token",
                                    userInfoBean.getData().getToken());
                        }
                        SharedPreferenceUtil.savePreference(BawishSettingPasswordActivity.this, "token_expire",
                                userInfoBean.getData().getToken_expire());
                        SharedPreferenceUtil.savePreference(BawishSettingPasswordActivity.this, "key_login_res", response);

                        if (null != DataStore.getInstance().getAppLoginListener()) {
                            // The listener gets the raw response, the value 1 and the ball switch
                            // from DataStore's url data; with no listener registered this step is
                            // skipped.
                            DataStore.getInstance().getAppLoginListener().onLoginSuccess(response, 1,
                                    DataStore.getInstance().getUrlData().getBall_switch());
                        }
                        // Reads the user info stored just above, so the flag comes from this
                        // response.
                        if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) { // 需要时打开引导页
                            BawishGuideActivity.Open((Activity) mContext);
                        }
                        finish();

                    } else {
                        // On any non-success code the server message is shown and the page stays
                        // open, so the user can try again.
                        ToastUtil.showInfo(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showNetwork(mContext);
                }
            }
        });


    }
}
