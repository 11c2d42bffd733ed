/*
 * Collects an account name and email, asks the server to send a password reset email, and on
 * success opens BawishResetpasswordsActivity with both values. The name can be typed, prefilled
 * from the "name" extra, or picked from the recent-accounts list stored under "selectphone", which
 * getExtraParams loads into a BawishSpinerPopWindow. The popup's item click fills the name field,
 * its remove callback deletes an entry and saves the list again, and popupShowing tracks whether
 * the dropdown is open so the list icon toggles it. A loading overlay covers the request and is
 * stopped on every reply path.
 */
package com.common.lib.bawishsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishlistener.RemoveUserinfoListner;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishpopupwindow.BawishSpinerPopWindow;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishwidget.BawishLoadView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
找回密码界面
 */
public class BawishSdkFindPasswordActivity extends BaseActivity {
    private static final String TAG = "BawishSdkFindPasswordActivity";
    private EditText findpsw_email;
    private EditText findpsw_username;
    private View findpsw_notarize;
    private ImageView goback;
    private RelativeLayout goback_rl;
    private String username;
    private String email;
    private Context mContext = this;
    private ImageView iv_login_name_list;

    private BawishSpinerPopWindow<BawishSelectPhone> mSpinerPopWindow;

    /**
     * Saved recent accounts; null when nothing is stored, and item clicks index into it by
     * position.
     */
    private List<BawishSelectPhone> data = null;
    private View login_view;
    /**
     * Tracks whether the dropdown is open: set on open, cleared on close, on an item pick or on
     * any dismissal.
     */
    private Boolean popupShowing = false;
    private String nameFromIntent;

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_findpassword");
    }

    @Override
    protected void findViewById() {
        findpsw_email = (EditText) findViewById("findpsw_et_mailbox");
        findpsw_username = (EditText) findViewById("findpsw_et_username");
        findpsw_notarize = findViewById("sdk_findpsw_notarize");
        goback = (ImageView) findViewById("finspsw_back");
        goback_rl = (RelativeLayout) findViewById("finspsw_back_rl");
        iv_login_name_list = (ImageView) findViewById("iv_login_name_list");
        iv_login_name_list.setOnClickListener(this);
        login_view = findViewById("login_view");
        // The name is prefilled only when nameFromIntent is already set, that is when
        // getExtraParams has run before this method.
        if (!TextUtils.isEmpty(nameFromIntent)) {
            findpsw_username.setText(nameFromIntent);
        }
    }

    @Override
    protected void setListener() {
        findpsw_notarize.setOnClickListener(this);
        goback.setOnClickListener(this);
        goback_rl.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }


    @Override
    protected void getExtraParams() {
        nameFromIntent = getIntent().getStringExtra("name");
        // The same list object goes to the popup and is used by itemClickListener to map a row
        // position to an account.
        data = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        mSpinerPopWindow = new BawishSpinerPopWindow<>(this, data, itemClickListener, removeUserinfoListner);

        // Keeps popupShowing in step when the popup closes by itself, e.g. on a tap outside, so
        // the next icon tap opens it instead of trying to close it.
        mSpinerPopWindow.setOnDismissListener(dismissListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "sdk_findpsw_notarize")) {
            setFindpswnotarize();
        } else if (v.getId() == ResourceUtil.getId(mContext, "finspsw_back")) {
            // The back arrow and the layout around it both just finish the activity.
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "finspsw_back_rl")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_login_name_list")) {

            if (popupShowing) {
                popupShowing = false;
                if (mSpinerPopWindow != null) {
                    mSpinerPopWindow.dismiss();
                }
            } else {
                popupShowing = true;
                if (mSpinerPopWindow != null) {
                    mSpinerPopWindow.showAsDropDown(login_view);
                }

            }

        }

    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            popupShowing = false;
            // position is the row in data; the chosen name replaces whatever is in the field.
            BawishSelectPhone selectPhone = data.get(position);
            String name = selectPhone.getName();


            findpsw_username.setText(name);

        }

    };

    //list 数据移除监听
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int position, List<BawishSelectPhone> data) {
            if (data != null && data.size() > 0) {
                data.remove(position);
                SharedPreferenceUtil.putSelectBean(mContext, data, "selectphone");
                List<BawishSelectPhone> selectPhoneList = SharedPreferenceUtil.getSelectBean(BawishSdkFindPasswordActivity.this, "selectphone");

                if (selectPhoneList != null && selectPhoneList.size() > 0) {
                    BawishSelectPhone selectPhone = selectPhoneList.get(0);

                    findpsw_username.setText(selectPhone.getName());

                } else {
                    findpsw_username.setText(null);
                }
            }
        }

    };

    private void setFindpswnotarize() {
        // Both inputs are trimmed, so a name of only spaces counts as empty and stops with a
        // toast.
        username = findpsw_username.getText().toString().trim();
        email = findpsw_email.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after the checks pass; every reply branch below calls stopLoading.
        BawishLoadView.showLoading(mContext);


        HashMap<String, String> params = new HashMap<>();

        params.put("email", email);
        params.put("name", username);
        BawishUrlHttpUtil.post(Constant.DATA_SDK_FINDPSWSENDEMAIL, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String err) {
                L.e("请求结果", err);
                ToastUtil.showNetwork(mContext);
                BawishLoadView.stopLoading();
            }

            @Override
            public void onResponseData(String result) {
                L.e("请求结果", result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    // Code 1 means the email was sent, and the reset screen gets the same email
                    // and name; any other code shows msg and also closes this screen.
                    if (code == 1) {
                        Intent intent = new Intent(mContext, BawishResetpasswordsActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("name", username);
                        startActivity(intent);
                        BawishLoadView.stopLoading();
                        finish();
                    } else {
                        BawishLoadView.stopLoading();
                        ToastUtil.showInfo(mContext, msg);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON gets the same toast as a network failure, and
                    // the screen stays open.
                    e.printStackTrace();
                    ToastUtil.showNetwork(mContext);
                    BawishLoadView.stopLoading();
                }
            }
        });
    }
}
