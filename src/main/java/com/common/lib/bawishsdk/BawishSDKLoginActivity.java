/*
 * Login screen for an SDK that signs a user in with account and password, Google, or Facebook, and
 * keeps a list of saved accounts. getExtraParams loads saved entries from the "selectphone"
 * preference into data and builds the dropdown, and processLogic fills the fields from the first
 * entry and creates loginApi, which later clicks and onActivityResult depend on. The login button
 * runs sdkLogin, which checks and stores input and then calls loginServer. On success, that method
 * saves the user into DataStore and preferences, logs analytics and notifies the app's login
 * listener. Google and Facebook go through loginApi, return their result through onActivityResult,
 * and report to the caller with result codes 1006, 1007 or 1008.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.AnalyticsUtils;
import com.common.lib.BaseCommonApi;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.FaceBookLoginListener;
import com.common.lib.bawishlistener.RemoveUserinfoListner;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishpopupwindow.BawishSpinerPopWindow;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.FirebaseUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.common.lib.bawishwidget.BawishCircleImageView;
import com.common.lib.bawishwidget.BawishLoadView;
import com.common.lib.bawishwidget.BawishLoginHeaderView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BawishSDKLoginActivity extends BaseActivity {

    /**
     * When checked, a successful password login writes the account and password into the saved
     * list and into the "account", "psd" and "login_type" preferences.
     */
    private CheckBox cb_remember_psd;
    private EditText et_user_name;
    private EditText et_user_psd;
    private TextView tv_login;
    private View ll_register;
    private String login_channel;
    private ImageView iv_google_login, iv_facebook_login;
    private TextView tv_forgot_psd;

    private String login_type;
    /**
     * Set from the trimmed text fields by sdkLogin just before loginServer runs; the request and
     * its success callback read these fields rather than the views.
     */
    private String psd;
    private String account;
    /**
     * Filled in onCreate by splitting the comma-joined "account_history_list" preference, which
     * sdkLogin keeps newest first.
     */
    private String[] accountList;
    private BawishCircleImageView iv_account;
    private View iv_login_name_list;
    /**
     * Dropdown of saved accounts anchored under login_view; it is created in getExtraParams with
     * the item and removal listeners below.
     */
    private BawishSpinerPopWindow<BawishSelectPhone> mSpinerPopWindow;
    private View iv_login_back;
    private View login_view;
    private RelativeLayout goback_rl;
    private TextView account_security;
    private ImageView iv_vpsd;

    private BawishLoginHeaderView login_header_view;
    private Boolean flag = false;
    /**
     * Saved accounts read from the "selectphone" preference; the first entry prefills the form and
     * itemClickListener indexes into it by popup position.
     */
    private List<BawishSelectPhone> data = null;
    private List<BawishSelectPhone> getcachedata = null;
    /**
     * Tracks whether the saved-account dropdown is open, so the arrow toggles it; dismissal, item
     * choice and removal all reset it to false.
     */
    private Boolean accountListShown = flag;

    private static final String TAG = "PurewhiteSDKLoginActivity";
    /**
     * Name and password of the first saved entry, copied out by setRememberAccount before they are
     * put into the fields.
     */
    private String cacheaccount;
    private String cachepsw;

    /**
     * Created in processLogic; it handles the Google, Facebook and token-exchange calls used by
     * onClick and onActivityResult.
     */
    private BawishLoginApi loginApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history preference defaults to an empty string when nothing has been saved yet.
        String accountHistory= (String) SharedPreferenceUtil.getPreference(this, "account_history_list", "");
        L.e("accountHistory","----->"+accountHistory);
        accountList = accountHistory.split(",");
    }

    /**
     * Views are looked up by resource name, not by int id, matching the name-based id checks in
     * onClick.
     */
    protected void findViewById() {
        iv_vpsd = (ImageView) findViewById("iv_vpsd");
        et_user_psd = (EditText) findViewById("et_user_psd");
        tv_login = (TextView) findViewById("tv_login");
        et_user_name = (EditText) findViewById("et_user_name");
        cb_remember_psd = (CheckBox) findViewById("cb_remember_psd");
        ll_register = findViewById("ll_register");
        iv_google_login = (ImageView) findViewById("iv_google_login");
        iv_facebook_login = (ImageView) findViewById("iv_facebook_login");

        tv_forgot_psd = (TextView) findViewById("tv_forgot_psd");
        iv_account = (BawishCircleImageView) findViewById("iv_account");
        iv_login_name_list = findViewById("iv_login_name_list");
        iv_login_back = findViewById("iv_login_back");
        login_view = findViewById("login_view");
        goback_rl = (RelativeLayout) findViewById("iv_login_back_rl");
        account_security = (TextView) findViewById("account_security");
        // The selected state of iv_vpsd serves as the show-password flag: each tap flips it and
        // switches the password field between plain and masked text.
        findViewById("fr_select").setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                iv_vpsd.setSelected(!iv_vpsd.isSelected());
                if (iv_vpsd.isSelected()) {
                    et_user_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_user_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

        });

        showTopBarImg(true, "");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_login");
    }

    /**
     * Posts the account and password from the fields, the given channel and a fixed channel_id of
     * "3" together with the common URL parameters. The callback runs the whole success path, so
     * sdkLogin must set account and psd before calling this.
     */
    private void loginServer(String channel) {

        BawishLoadView.showLoading(this);
        HashMap<String, String> params = UrlUtil.getUrlDataParams();
        params.put("name", account);
        params.put("password", psd);
        params.put("channel", channel);
        params.put("channel_id", "3");
        String url = Constant.DATA_SDK_LOGIN;
        BawishUrlHttpUtil.post(url, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int code, String message) {
                BawishLoadView.stopLoading(3);
                L.e("请求结果", message);
                ToastUtil.showNetwork(BawishSDKLoginActivity.this);
                if (DataStore.getInstance().getAppLoginListener() != null)
                    DataStore.getInstance().getAppLoginListener().onLoginFailed(code, message);
            }

            @Override
            public void onResponseData(String ret) {
                try {
                    L.e("请求结果", ret);
                    // A response code of 1 means success; any other code, or a body that parses to
                    // null, goes to the else branch or the catch.
                    UserInfo userInfo = FastJson.pareseObject(ret, UserInfo.class);


                    if (userInfo != null && userInfo.getCode() == 1) {

                        // Saving to the remembered list happens only after the server accepts the
                        // credentials, so a wrong password is never stored.
                        if (cb_remember_psd.isChecked()) {
                            BawishSelectPhone bawishSelectPhone = new BawishSelectPhone();
                            bawishSelectPhone.setUserid(userInfo.getData().getId());
                            bawishSelectPhone.setName(account);
                            bawishSelectPhone.setPassword(psd);
                            String userid = userInfo.getData().getId();
                            List<BawishSelectPhone> cachedata = new ArrayList<BawishSelectPhone>();
                            List<BawishSelectPhone> savedData = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                            // Every existing entry with the same user id is removed before the new
                            // one goes to the front, so an account appears only once and is listed
                            // first. The i-- step re-checks the index after the list shifts: [A,
                            // B, A] for id A becomes [B] and then [newA, B].
                            if (savedData != null && savedData.size() > 0) {
                                for (int i = 0; i < savedData.size(); i++) {
                                    if (userid.equals(savedData.get(i).getUserid())) {
                                        savedData.remove(i);
                                        i--;
                                    }
                                }
                                savedData.add(0, bawishSelectPhone);
                                SharedPreferenceUtil.putSelectBean(mContext, savedData, "selectphone");
                            } else {
                                // With no saved list yet, the new entry becomes a one-element
                                // list.
                                cachedata.add(bawishSelectPhone);
                                SharedPreferenceUtil.putSelectBean(mContext, cachedata, "selectphone");
                            }
                            SharedPreferenceUtil.savePreference(
                                    BawishSDKLoginActivity.this, "account",
                                    account);
                            SharedPreferenceUtil.savePreference(
                                    BawishSDKLoginActivity.this, "psd", psd);
                            // "3" matches the channel_id sent in the request.
                            SharedPreferenceUtil.savePreference(
                                    BawishSDKLoginActivity.this, "login_type",
                                    "3");
                        }

                        // Login-day analytics and the Firebase token registration run before the
                        // user is stored in DataStore.
                        AnalyticsUtils.getInstance().loginDay(mContext, userInfo.getData().getLogin_days());
                      FirebaseUtil.getFirebaseToken(mContext,userInfo.getData().getToken());
                        if (userInfo != null && userInfo.getData() != null) {
                            // The raw response body is kept under "key_login_res" next to the
                            // token and its expiry. The token is written only when it is non-null,
                            // but the expiry is always written.
                            DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                            SharedPreferenceUtil.savePreference(BawishSDKLoginActivity.this,"key_login_res",ret);
                            if (userInfo.getData().getToken() != null)
                                SharedPreferenceUtil.savePreference(BawishSDKLoginActivity.this, "token", userInfo.getData().getToken());
                            SharedPreferenceUtil.savePreference(BawishSDKLoginActivity.this, "token_expire", userInfo.getData().getToken_expire());
                        }

                        // Every follow-up step waits until the loader has closed. Tracking runs
                        // first, then the app listener gets the raw body, type 1 and the ball
                        // switch. After that the notice, guide and forced password screens open as
                        // their flags require, and finally this screen and any open register
                        // screen are closed.
                        BawishLoadView.stopLoading(2,new BawishLoadView.DismissListener() {
                            @Override
                            public void dismiss() {
                               Map<String,Object> params=new HashMap<>();
                               if(userInfo!=null&&userInfo.getData()!=null)
                               params.put("user_name",userInfo.getData().getName());
                               AppsFlyerLib.getInstance().trackEvent(BawishSDKLoginActivity.this,"af_login",params);
                                if(userInfo!=null&&userInfo.getData()!=null)
                                BawishSDKLoginActivity.this.logLoginEvent(userInfo.getData().getName());
                                if (DataStore.getInstance().getAppLoginListener() != null)
                                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(ret, 1, DataStore.getInstance().getUrlData().getBall_switch());
                                if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getSdk_notice())) {
                                    BawishAnnouncementActivity.Open(mContext);
                                }
                                if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                    BawishGuideActivity.Open(mContext);
                                }
                                // A forced password change needs both flags to equal 1; the name
                                // from the response and the typed password are passed on to the
                                // settings screen.
                                if (DataStore.getInstance().getUserInfo().getAuth_update_password() == 1 &&
                                        DataStore.getInstance().getUserInfo().getAuth_update_password_force() == 1) {
                                    Intent intent = new Intent(mContext, BawishSettingPasswordActivity.class);
                                    intent.putExtra("name", userInfo.getData().getName());
                                    intent.putExtra("password", psd);
                                    startActivity(intent);
                                }
                                BawishSDKLoginActivity.this.finish();
                                AppManager.getAppManager().finishActivity(BawishSDKRegisterActivity.class);
                            }
                        });

                    } else {
                        // The server rejected the login: the server's own message is shown and the
                        // form stays open for another attempt.
                        BawishLoadView.stopLoading();
                        ToastUtil.showInfo(BawishSDKLoginActivity.this.mContext, userInfo.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is treated like a network failure
                    // and reported to the listener with code -1 and the raw body.
                    e.printStackTrace();
                    BawishLoadView.stopLoading(3);
                    ToastUtil.showNetwork(BawishSDKLoginActivity.this);
                    if (DataStore.getInstance().getAppLoginListener() != null)
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(-1, ret);
                }

            }

        });

    }

    @Override
    protected void processLogic() {
        setRememberAccount();
        loginApi=new BawishLoginApi(this);
    }

    /**
     * Uses only the first saved entry. A null or empty list leaves the fields unchanged, and an
     * entry with an empty name clears both fields.
     */
    private void setRememberAccount() {
        if (data != null && data.size() > 0) {
            BawishSelectPhone bawishSelectPhone = data.get(0);
            cacheaccount = bawishSelectPhone.getName();
            cachepsw = bawishSelectPhone.getPassword();
            L.e(TAG, "setRememberAccount:  cacheaccount--- >  " + cacheaccount);
            if (!TextUtils.isEmpty(cacheaccount)) {
                et_user_name.setText(cacheaccount);
                et_user_psd.setText(cachepsw);
            } else {
                et_user_name.setText(null);
                et_user_psd.setText(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The list is read again from storage because setRememberAccount works only on the
        // in-memory data.
        data = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        setRememberAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.e(TAG, "onStart: 重新打开activity   ");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so whenever a saved entry exists, text typed before the pause is
        // replaced by that entry.
        setRememberAccount();
        L.e(TAG, "onResume: 重新打开activity   ");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.e(TAG, "onRestart: 重新打开activity   ");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected void setListener() {
        // The activity itself is the click handler for these views; onClick picks the branch by
        // resource name.
        tv_login.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        tv_forgot_psd.setOnClickListener(this);
        account_security.setOnClickListener(this);
        // The back row closes this screen with no transition animation and opens the other-login
        // screen in its place.
        goback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BawishSDKLoginActivity.this.finish();
                BawishSDKLoginActivity.this.overridePendingTransition(0, 0);
                BawishSDKOtherLoginActivity.Open(BawishSDKLoginActivity.this);
            }
        });
        iv_login_name_list.setOnClickListener(this);


    }



    protected void getExtraParams() {
        // The popup and itemClickListener share the data list, so a popup position maps to the
        // same index in data.
        data = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        mSpinerPopWindow = new BawishSpinerPopWindow<BawishSelectPhone>(this, data, itemClickListener,removeUserinfoListner);

        mSpinerPopWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Called by the popup when a saved account is deleted. It removes that position from the given
     * list, saves the list, then re-reads storage to prefill the new first entry or clear the
     * fields. A null or empty list does nothing.
     */
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int position, List<BawishSelectPhone> accounts) {
            if (accounts != null && accounts.size() > 0) {
                accounts.remove(position);
                SharedPreferenceUtil.putSelectBean(mContext, accounts, "selectphone");
                accountListShown = false;
                List<BawishSelectPhone> savedData = SharedPreferenceUtil.getSelectBean(BawishSDKLoginActivity.this, "selectphone");
                if (savedData != null && savedData.size() > 0) {
                    BawishSelectPhone firstAccount = savedData.get(0);
                    et_user_name.setText(firstAccount.getName());
                    et_user_psd.setText(firstAccount.getPassword());
                } else {
                    et_user_name.setText(null);
                    et_user_psd.setText(null);
                }
            }
        }
    };

    /**
     * Marks the saved-account list as closed when the popup goes away.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            accountListShown = false;
        }
    };
    /**
     * Fills the login fields with the chosen saved account.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismissing before reading the entry, and resetting the flag, keeps the next arrow
            // tap opening the list instead of closing it.
            mSpinerPopWindow.dismiss();
            accountListShown = false;
            BawishSelectPhone bawishSelectPhone = data.get(position);
            String name = bawishSelectPhone.getName();
            String password = bawishSelectPhone.getPassword();
            et_user_name.setText(name);
            et_user_psd.setText(password);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "tv_login")) {
            if(DataStore.getInstance().isLogin()){
                Toast.makeText(this,R.string.account_has_logined,Toast.LENGTH_SHORT).show();
                return;
            }
            sdkLogin();
        }
        if (v.getId() == ResourceUtil.getId(this, "ll_register")) {
            // The register screen is opened from the activity stored in DataStore by Open, not
            // from this screen, and this screen then closes.
            BawishSDKRegisterActivity.Open((Activity)(DataStore.getInstance().getContext()));
            overridePendingTransition(0, 0);
            BawishSDKLoginActivity.this.finish();
        }
        if (v.getId() == ResourceUtil.getId(this, "iv_login_name_list")) {
            if (accountListShown) {
                accountListShown = false;
                if (mSpinerPopWindow != null)
                    mSpinerPopWindow.dismiss();
            } else {
                accountListShown = true;
                // The dropdown opens under login_view only when getExtraParams has built it.
                if (mSpinerPopWindow != null)
                    mSpinerPopWindow.showAsDropDown(login_view);


            }
        }
        if (v.getId() == ResourceUtil.getId(this, "iv_google_login")) {
            if(DataStore.getInstance().isLogin()){
                Toast.makeText(this,R.string.account_has_logined,Toast.LENGTH_SHORT).show();
                return;
            }
            // The loader shown here is closed by onGoogleLoginResult on every outcome, after the
            // sign-in result returns through onActivityResult.
            BawishLoadView.showLoading(BawishSDKLoginActivity.this);
            loginApi.initGoogleLogin(BawishSDKLoginActivity.this);
            loginApi.googleLogin(BawishSDKLoginActivity.this);
        }
        if (v.getId() == ResourceUtil.getId(this, "iv_facebook_login")) {
            if(DataStore.getInstance().isLogin()){
                Toast.makeText(this,R.string.account_has_logined,Toast.LENGTH_SHORT).show();
                return;
            }
            // First the Facebook SDK login runs; on success its token is exchanged with the server
            // through fbTokenSign using the "facebook" channel, and that listener handles the
            // response.
            loginApi.facebookLogin(BawishSDKLoginActivity.this, new FaceBookLoginListener() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    L.e("登陆成功--->", loginResult.getAccessToken().getToken());
                    BawishLoadView.showLoading(BawishSDKLoginActivity.this);
                    loginApi.fbTokenSign(new AppLoginListener() {
                        @Override
                        public void onLoginSuccess(String loginInfo, int type, int status) {
                            UserInfo userInfo = FastJson.pareseObject(loginInfo, UserInfo.class);
                            // A body that is not a code-1 response is sent to onLoginFailed with
                            // code -1 and the raw text, or with the server code and message.
                            if (userInfo == null || userInfo.getCode() != 1) {
                                onLoginFailed(userInfo == null ? -1 : userInfo.getCode(), userInfo == null ? loginInfo : userInfo.getMsg());
                                return;
                            }
                            if (userInfo != null && userInfo.getData() != null) {
                                DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                            }
                            if (userInfo != null && userInfo.getData() != null)
                                FirebaseUtil.getFirebaseToken(mContext,userInfo.getData().getToken());
                            Map<String ,Object> params= new HashMap<>();
                            if (userInfo!=null&&userInfo.getData()!=null)
                                params.put("user_name",userInfo.getData().getName());
                            AppsFlyerLib.getInstance().trackEvent(BawishSDKLoginActivity.this,"af_login",params);
                            if(userInfo!=null&&userInfo.getData()!=null)
                                BawishSDKLoginActivity.this.logLoginEvent(userInfo.getData().getName());
                            // An is_new value of 1 marks an account created by this login, so a
                            // register event is logged as well as the login event.
                            if (userInfo != null && userInfo.getData() != null&&userInfo.getData().getIs_new()==1) {
                               Map<String,Object> registerParams=new HashMap<>();
                               if (userInfo!=null&&userInfo.getData()!=null)
                                   registerParams.put("user_name",userInfo.getData().getName());
                                AppsFlyerLib.getInstance().trackEvent(BawishSDKLoginActivity.this,"註冊",registerParams);
                                if (userInfo!=null&&userInfo.getData()!=null)
                                    BawishSDKLoginActivity.this.logRegisterEvent(userInfo.getData().getName());
                            }
                            Intent intent = new Intent();
                            intent.putExtra("success_message_login", loginInfo);
                            // Result 1006 carries the raw login body to the caller; the screen
                            // closes only after the loader has gone.
                            BawishSDKLoginActivity.this.setResult(1006, intent);
                            BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                                @Override
                                public void dismiss() {
                                    BawishSDKLoginActivity.this.finish();
                                    AppManager.getAppManager().finishActivity(BawishSDKRegisterActivity.class);
                                }
                            });
                        }

                        @Override
                        public void onLoginFailed(int type, String info) {
                            BawishLoadView.stopLoading(3);
                            Toast.makeText(BawishSDKLoginActivity.this, info, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("error_message_facebook_login", info);
                            // A failed token exchange reports result 1007 with the message and
                            // closes the screen. A failure or cancel inside the Facebook SDK only
                            // shows a toast and keeps the screen open.
                            BawishSDKLoginActivity.this.setResult(1007, intent);
                            BawishSDKLoginActivity.this.finish();
                        }

                        @Override
                        public void onLogincancel() {

                        }


                    }, "facebook", "");
                }

                @Override
                public void onFailed(String errorInfo) {
                    Toast.makeText(BawishSDKLoginActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(BawishSDKLoginActivity.this, R.string.account_login_cancel, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (v.getId() == ResourceUtil.getId(this, "tv_forgot_psd")) {
            // Without URL data in DataStore the device counts as not active, and password recovery
            // is refused.
            if(DataStore.getInstance().getUrlData()==null){
                Toast.makeText(this,R.string.device_not_active,Toast.LENGTH_SHORT).show();
                return;
            }
            // Type "1" opens the change-password screen in recovery mode and this screen closes.
            // The account-security branch below uses type "2" and keeps this screen open.
            Intent intent = new Intent(this, BawishChangePasswordActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1009);
            finish();
        }
        if (v.getId() == ResourceUtil.getId(this, "account_security")) {
            Intent intent = new Intent(this, BawishAccountsecurityActivity.class);
            intent.putExtra("type", "2");
            startActivityForResult(intent, 1009);

        }

    }


    /**
     * Checks run in order: empty account, empty password, then a six-character minimum on each,
     * all after trimming. For example, "abc12" stops at the account length check before any
     * request is sent.
     */
    private void sdkLogin() {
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
        String channel = "krw";

        // These preferences are written before the request, so they reflect what was typed even
        // when the login later fails; an unchecked box clears them.
        if (cb_remember_psd.isChecked()) {
            SharedPreferenceUtil.savePreference(this, "account", account);
            SharedPreferenceUtil.savePreference(this, "psd", psd);
        } else {
            SharedPreferenceUtil
                    .savePreference(this, "account", "");
            SharedPreferenceUtil.savePreference(this, "psd", "");
        }

        /**
         * 记住历史账号
         */
        String history = (String) SharedPreferenceUtil.getPreference(this, "account_history_list", "");
        // An account not yet in the history is added to the front; one already present keeps its
        // place. For example, "bob123,amy456" plus "carl99" becomes "carl99,bob123,amy456", while
        // logging in again as "amy456" leaves it unchanged.
        if(TextUtils.isEmpty(history)){
            SharedPreferenceUtil.savePreference(this,  "account_history_list",account);
        }else{
            if(!Arrays.asList(history.split(",")).contains(account)) {
                SharedPreferenceUtil.savePreference(this, "account_history_list",account+","+ history);
            }
        }
        loginServer(channel);



    }

    /**
     * A null caller is ignored. The caller is stored in DataStore for the register branch, and
     * request code 1002 lets it receive the 1006, 1007 and 1008 results.
     */
    public static void Open(Activity context) {
        if(context==null)
            return;
        Intent intent = new Intent(context, BawishSDKLoginActivity.class);
        DataStore.getInstance().setContext(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 1002);
    }
    /**
     * The empty body means the back key does nothing here; the back row in setListener is the way
     * out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the Facebook handler, which needs it to finish its
        // login; only RC_SIGN_IN results are then treated as Google sign-in.
        loginApi.onFacebookResult(requestCode,resultCode,data);
        if (requestCode == BaseCommonApi.RC_SIGN_IN) {
           onGoogleLoginResult(data);
        }
    }

    /**
     * A failed sign-in raises ApiException from getResult, which shows a toast and closes the
     * loader opened in onClick. On success the account goes to firebaseAuthWithGoogle with the
     * "google" channel.
     */
    private void onGoogleLoginResult(Intent data) {
        Task<GoogleSignInAccount> task =
                GoogleSignIn
                .getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            L.e(TAG, "onGoogleLoginResult: google  idtoken --- >   "+account.getIdToken() );
            // Google Sign In was successful, authenticate with Firebase
            loginApi.firebaseAuthWithGoogle(account, new AppLoginListener() {
                @Override
                public void onLoginSuccess(String loginInfo, int type, int status) {
                    UserInfo userInfo = FastJson.pareseObject(loginInfo, UserInfo.class);
                    // The response is checked the same way as on the Facebook path: a missing or
                    // non-code-1 body is routed to onLoginFailed.
                    if (userInfo == null || userInfo.getCode() != 1) {
                        onLoginFailed(userInfo == null ? -1 : userInfo.getCode(), userInfo == null ? loginInfo : userInfo.getMsg());
                        return;
                    }
                    if (userInfo!=null&&userInfo.getData()!=null) {
                      FirebaseUtil.getFirebaseToken(mContext,userInfo.getData().getToken());
                    }
                    DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                    Map<String ,Object> params= new HashMap<>();
                    if (userInfo!=null&&userInfo.getData()!=null)
                        params.put("user_name",userInfo.getData().getName());
                    AppsFlyerLib.getInstance().trackEvent(BawishSDKLoginActivity.this,"af_login",params);
                    if(userInfo!=null&&userInfo.getData()!=null)
                        BawishSDKLoginActivity.this.logLoginEvent(userInfo.getData().getName());
                    if (userInfo != null && userInfo.getData() != null&&userInfo.getData().getIs_new()==1) {
                        Map<String,Object> registerParams=new HashMap<>();
                        if (userInfo!=null&&userInfo.getData()!=null)
                            registerParams.put("user_name",userInfo.getData().getName());
                        AppsFlyerLib.getInstance().trackEvent(BawishSDKLoginActivity.this,"註冊",registerParams);
                        if (userInfo!=null&&userInfo.getData()!=null)
                            BawishSDKLoginActivity.this.logRegisterEvent(userInfo.getData().getName());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("success_message_login", loginInfo);
                    // Google success reports result 1008 with the raw body; unlike the Facebook
                    // path, a failure only shows a toast and does not close the screen.
                    BawishSDKLoginActivity.this.setResult(1008, intent);
                    BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                        @Override
                        public void dismiss() {
                            BawishSDKLoginActivity.this.finish();
                            AppManager.getAppManager().finishActivity(BawishSDKRegisterActivity.class);
                        }
                    });
                }

                @Override
                public void onLoginFailed(int type, String info) {
                    BawishLoadView.stopLoading(3);
                    Toast.makeText(BawishSDKLoginActivity.this, info, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLogincancel() {

                }

            }, "google", "");
        } catch (ApiException e) {
            // Google Sign In failed, update UI appropriately
            Toast.makeText(this, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            BawishLoadView.stopLoading(3);
        }
    }
    /**
     * Creates the shared AppEventsLogger lazily and keeps it in DataStore so every login path
     * reuses it, then logs "login" with the user name.
     */
    public void  logLoginEvent(String userName){
        if(DataStore.getInstance().getFbLogger()==null){
            AppEventsLogger logger=AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle bundle=new Bundle();
        bundle.putString("userName",userName);
        DataStore.getInstance().getFbLogger().logEvent("login",bundle);
    }
    /**
     * Uses the same lazy logger setup as logLoginEvent, but records a "register" event for
     * accounts the server marks as new.
     */
    public void logRegisterEvent(String userName){
        if(DataStore.getInstance().getFbLogger()==null){
            AppEventsLogger logger=AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle bundle=new Bundle();
        bundle.putString("userName",userName);
        DataStore.getInstance().getFbLogger().logEvent("register",bundle);
    }
}
