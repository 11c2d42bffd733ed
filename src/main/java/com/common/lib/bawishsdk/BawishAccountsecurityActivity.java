/*
 * Asks for an account name, offering previously saved accounts in a drop-down, and routes the user
 * by whether that account has an email bound. Saved accounts are read from shared preferences
 * under selectphone, and that same list is handed to the popup, whose item and remove listeners
 * index into it. Pressing the confirm button queries the server. An email_status of 1 leads to
 * password recovery, and any other value leads to the email-code screen. The back button either
 * closes this screen or, for type "1", returns to fast login.
 */
package com.common.lib.bawishsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishlistener.RemoveUserinfoListner;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishpopupwindow.BawishSpinerPopWindow;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishAccountsecurityActivity extends BaseActivity {
    private static final String TAG = "BawishAccountsecurityActivity";

    private Button account_security_button;
    private EditText et_account;
    /**
     * Shadows the inherited mContext; both refer to this activity.
     */
    private Context mContext = this;

    private BawishSpinerPopWindow<BawishSelectPhone> mSpinerPopWindow;
    private List<BawishSelectPhone> data= null;

    //记录是否点击
    private Boolean popupShowing = false;

    private RelativeLayout goback;
    private String type;

    private View login_view;

    private String account;
    private ImageView iv_login_name_list;

    @Override
    protected void loadViewLayout() {
        setContentView("activity_account_security");
    }

    @Override
    protected void getExtraParams() {
        data = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        mSpinerPopWindow = new BawishSpinerPopWindow<BawishSelectPhone>(this, data, itemClickListener, removeUserinfoListner);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        // A type of "1" makes the back control return to the fast-login screen instead of just
        // closing.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void findViewById() {
        account_security_button=(Button)findViewById("account_security_button");
        account_security_button.setOnClickListener(this);
        et_account=(EditText)findViewById("et_account");
        goback=(RelativeLayout) findViewById("iv_login_back_rl");
        iv_login_name_list=(ImageView)findViewById("iv_login_name_list");
        iv_login_name_list.setOnClickListener(this);
        goback.setOnClickListener(this);
        login_view=findViewById("login_view");
        // Prefills the account field with the first saved account; with no saved accounts the
        // field stays empty.
        if (data!=null&&data.size()>0){
            BawishSelectPhone sp = data.get(0);
            if (sp!=null){
                et_account.setText(sp.getName());
            }
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        // The field is reread on every click, including back and list clicks, and getUserStatus's
        // callback reads this field when the response arrives, not when the request was sent.
        account=et_account.getText().toString();
        if (view.getId()==ResourceUtil.getId(mContext,"account_security_button")){
            if (!TextUtils.isEmpty(account)){
                getUserStatus(account);
            }else {
                ToastUtil.showInfo(mContext,mContext.getString(R.string.The_input_cannot_be_null));
            }
        }else if (view.getId()==ResourceUtil.getId(mContext,"iv_login_back_rl")){
            if ("1".equals(type)){
                Intent intent=new Intent(this,BawishSDKFastLoginActivity.class);
                // CLEAR_TOP brings an existing fast-login instance forward and removes the screens
                // above it, before this screen closes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,1009);
                finish();
            }else {
                finish();
            }

        }else if (view.getId()==ResourceUtil.getId(mContext,"iv_login_name_list")){
            if (popupShowing) {
                popupShowing = false;
                if (null != mSpinerPopWindow) {
                    mSpinerPopWindow.dismiss();
                }
            } else {
                popupShowing = true;
                if (null != mSpinerPopWindow) {
                    // The popup drops down below login_view.
                    mSpinerPopWindow.showAsDropDown(login_view);
                }
            }
        }
    }

    /**
     * popouwindow 关闭记录
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };

    /**
     * popouwindow 点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            popupShowing = false;
            // position indexes the list shared with the popup, so the chosen entry's name is
            // copied into the account field.
            et_account.setText(data.get(position).getName());
        }
    };

    /**
     * 删除当前保存的用户信息
     */
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int position, List<BawishSelectPhone> data) {
            if (data != null && data.size() > 0) {
                data.remove(position);
                SharedPreferenceUtil.putSelectBean(mContext, data, "selectphone");
                List<BawishSelectPhone> selectPhoneList = SharedPreferenceUtil.getSelectBean(BawishAccountsecurityActivity.this, "selectphone");

                if (selectPhoneList != null && selectPhoneList.size() > 0) {
                    BawishSelectPhone bawishSelectPhone = selectPhoneList.get(0);
                    et_account.setText(bawishSelectPhone.getName());
                } else {
                    et_account.setText(null);
                }
            }
        }
    };

    /**
     * 通过账号查询用户是否绑定邮箱
     */
    private void getUserStatus(String account){
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("name",account);
        // Sends the account name plus the common parameters from UrlUtil; a transport failure only
        // shows the network toast.
        BawishUrlHttpUtil.get(Constant.DATA_SDK_GETUSERSTAUS, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String msg) {
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Log.e(TAG, "getUserStatus: response  --- > " +response);
                try {
                    final JSONObject jsonObject=new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    // Any code other than 1 shows the server's msg text and stays on this screen.
                    if(code==1){//获取成功
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        int email_status = dataObject.optInt("email_status");
                        // Both branches pass the name on with request code 1009 and close this
                        // screen.
                        if(1==email_status){//已经绑定了邮箱
                            Intent intent=new Intent(mContext,BawishSdkFindPasswordActivity.class);
                            intent.putExtra("name",account);
                            startActivityForResult(intent,1009);
                            finish();
                        }else {//没有绑定邮箱
                            Intent intent=new Intent(mContext,BawishSendEmailCodeActivity.class);
                            intent.putExtra("name",account);
                            startActivityForResult(intent,1009);
                            finish();
                        }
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

    private void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivityForResult(intent,1009);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
