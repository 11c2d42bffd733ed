/*
 * Shows the third-party login choices (Google, Facebook, Naver), plus links to fast login, account
 * login, the service terms and a language dialog, and finishes each third-party sign-in against
 * the SDK server. Each provider callback hands its token to loginApi and parses the reply into
 * UserInfo. On code 1 it marks the user logged in in DataStore and reports analytics. Facebook and
 * Google then move the account to the front of the saved "selectphone" list and open a follow-up
 * screen, while Naver sets a result and finishes. getExtraParams must fill the channel before
 * findViewById applies it, and processLogic must create loginApi before onStart uses it.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.AdConfig;
import com.common.lib.AdjustUtils;
import com.common.lib.AnalyticsUtils;
import com.common.lib.BaseCommonApi;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.Store;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishentity.BawishBindStatusBean;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.FaceBookLoginListener;
import com.common.lib.bawishlistener.NaverLoginListener;
import com.common.lib.bawishlistener.NaverUserMessageListener;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishpopupwindow.BawishSwitchLanguageDialog;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.FirebaseUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.LanguageUtils;
import com.common.lib.bawishutils.RandomCodeUtil;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishwidget.BawishLoadView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.nhn.android.naverlogin.OAuthLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login hub screen whose clicks all go through onClick, since this activity is set as the listener
 * for every button in setListener.
 */
public class BawishSDKOtherLoginActivity extends BaseActivity {

    private static final String TAG = "BawishSDKOtherLoginActivity";
    /**
     * Channel codes compared against the server's show_login_channel value, and also passed as the
     * channel argument to the token-sign calls.
     */
    public static final String GOOGLE_CHANEL = "1";
    public static final String FACEBOOK_CHANEL = "2";
    public static final String NAVER_CHANEL = "3";

    private View view_google_login;
    private View view_facebook_login;
    private View view_naver_login;
    /**
     * Fast and account login buttons close this screen and open another one; they are not gated by
     * checkIsLogin.
     */
    private View view_fast_login;
    private View view_account_login;
    private BawishLoginApi loginApi;
    private String fbuserid;
    /**
     * Generated once per activity instance, then replaced by a saved password when the Facebook
     * user id matches a saved account; the value in use is sent to fbTokenSign and saved back
     * under "fb_psw".
     */
    private String fbpassswrod = "" + RandomCodeUtil.generatePasswordCode();
    /**
     * Filled in onGoogleLoginResult from the "google_psw" preference, or with a new random code
     * when none is saved.
     */
    private String googlePassword;
    /**
     * Passed as the language query parameter of the service-terms URL; set in getExtraParams.
     */
    private String language;

    private AppCompatCheckBox cb_protocol;
    private TextView tv_service_protocol;

    /**
     * Server-configured channel code that decides which login buttons are visible; read in
     * getExtraParams.
     */
    private String show_login_channel;
    /**
     * Saved accounts read from the "selectphone" preference when Facebook login succeeds, searched
     * by user id to reuse a stored password.
     */
    private List<BawishSelectPhone> data = null;
    private List<BawishSelectPhone> googledata = null;

    private View view_huawei_login;

    private LinearLayout language_cut_ll;

    @Override
    protected void findViewById() {
        view_google_login = findViewById("view_google_login");
        view_facebook_login = findViewById("view_facebook_login");
        view_naver_login = findViewById("view_naver_login");
        view_fast_login = findViewById("view_fast_login");
        view_account_login = findViewById("view_account_login");
        cb_protocol = (AppCompatCheckBox) findViewById("cb_login_protocol");
        tv_service_protocol = (TextView) findViewById("tv_service_protocol");
        view_huawei_login = findViewById("view_huawei_login");
        language_cut_ll = (LinearLayout) findViewById("login_language_cut");
        // Depends on getExtraParams having already set show_login_channel; while it is null the
        // empty-channel branch below applies, so only Google is shown.
        showloginChannel(show_login_channel);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_other_login");
    }

    /**
     * 展示登陆类型
     *
     * @param channel
     */
    private void showloginChannel(String channel) {
        // Only the Google and Huawei buttons are toggled here; the other buttons keep their layout
        // visibility. Empty gives Google only; "1" gives Google only; "2" gives Huawei only; "3"
        // gives both; any other non-empty value leaves both as the layout set them.
        L.e(TAG, "showloginChannel: login_channel   --- >  " + channel);
        if (!TextUtils.isEmpty(channel)) {
            if (GOOGLE_CHANEL.equals(channel)) {
                view_google_login.setVisibility(View.VISIBLE);
                view_huawei_login.setVisibility(View.GONE);
            } else if (FACEBOOK_CHANEL.equals(channel)) {
                view_google_login.setVisibility(View.GONE);
                view_huawei_login.setVisibility(View.VISIBLE);
            } else if (NAVER_CHANEL.equals(channel)) {
                view_google_login.setVisibility(View.VISIBLE);
                view_huawei_login.setVisibility(View.VISIBLE);
            }
        } else {
            view_google_login.setVisibility(View.VISIBLE);
            view_huawei_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        // loginApi is used by onStart, onActivityResult and every third-party click, so it must
        // exist before any of them runs.
        loginApi = new BawishLoginApi(this);
    }

    @Override
    protected void setListener() {
        view_google_login.setOnClickListener(this);
        view_facebook_login.setOnClickListener(this);
        view_naver_login.setOnClickListener(this);
        view_fast_login.setOnClickListener(this);
        view_account_login.setOnClickListener(this);
        // Underlines the service-terms text and smooths it so it reads as a link; it opens the
        // terms page through onClick.
        tv_service_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service_protocol.getPaint().setAntiAlias(true);
        tv_service_protocol.setOnClickListener(this);
        language_cut_ll.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // The language comes from the locally stored choice when one exists, else from the current
        // system language. A stored "en" is widened to "en_US", so the terms URL ends with
        // "?language=en_US"; other stored codes pass through unchanged.
        show_login_channel = DataStore.getInstance().getUrlData().getShow_login_channel();
        if (TextUtils.isEmpty(Store.getLanguageLocal(DataStore.getInstance().getContext()))) {
            language = LanguageUtils.getCurrentLanguage();  // 用户未自己设置过语言  则采用当前语言
        } else {
            language = Store.getLanguageLocal(DataStore.getInstance().getContext());  // 用户自己设置过语言  则展示用户自己设置过的语言
            if (language.equals("en")) {
                language = "en_US";
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids are resolved by resource name at runtime, so each branch compares v.getId()
        // with the id looked up by name.
        if (v.getId() == ResourceUtil.getId(this, "view_google_login")) {
            // The third-party branches stop here with a toast when DataStore already reports a
            // logged-in user.
            if (checkIsLogin()) return;
            // The loader shown here is closed later by onGoogleLoginResult, which runs when the
            // Google sign-in intent returns through onActivityResult.
            BawishLoadView.showLoading(this);
            loginApi.initGoogleLogin(this);  // 每次点击时初始化谷歌登陆
            loginApi.googleLogin(BawishSDKOtherLoginActivity.this);
        } else if (v.getId() == ResourceUtil.getId(this, "view_facebook_login")) {
            if (checkIsLogin()) return;
            loginApi.facebookLogin(BawishSDKOtherLoginActivity.this, new FaceBookLoginListener() {
                @Override
                public void onSuccess(LoginResult result) {
                    L.e("登陆成功--->", "onSuccess");
                    BawishLoadView.showLoading(BawishSDKOtherLoginActivity.this);
                    // The Facebook user id comes from the "fb_login" preference written after the
                    // last successful Facebook login, not from the LoginResult. When it matches a
                    // saved account, that account's password replaces the random one, so a
                    // returning user signs with the same password.
                    data = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                    fbuserid = (String) SharedPreferenceUtil.getPreference(mContext, "fb_login", "");
                    L.e("BawishSDKOtherLoginActivity", "onSuccess: fbuserid " + fbuserid);
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            BawishSelectPhone savedAccount = data.get(i);
                            if (fbuserid.equals(savedAccount.getUserid())) {
                                L.e("BawishSDKOtherLoginActivity", "onSuccess: 找到对应用户 " + savedAccount.getUserid());
                                fbpassswrod = savedAccount.getPassword();
                                break;
                            }
                        }
                    }
                    // The server sign-in takes the channel "2" and the chosen password; the reply
                    // body is parsed below.
                    loginApi.fbTokenSign(new AppLoginListener() {
                        @Override
                        public void onLoginSuccess(final String message, int code, int status) {
                            UserInfo info = FastJson.pareseObject(message, UserInfo.class);
                            // A missing body, missing data or any code other than 1 counts as
                            // failure: the loader closes and this screen finishes. Only a success
                            // sets the login flag and fires the login analytics.
                            if (info == null || info.getData() == null || info.getCode() != 1) {
                                BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                                    @Override
                                    public void dismiss() {
                                        finish();
                                    }
                                });
                            } else {
                                // Runs before the app listener is told, so DataStore already holds
                                // the login flag and user info when the host app receives
                                // onLoginSuccess.
                                loginSuccessSaveEvent(message);
                                FirebaseUtil.getFirebaseToken(BawishSDKOtherLoginActivity.this.mContext, info.getData().getToken());
                                if (info != null && info.getData() != null) {
                                    // The host listener gets code 0 for a new user and 1 for a
                                    // returning one; the third argument is the server's
                                    // ball_switch value.
                                    if (info.getData().getIs_new() == 1) {
                                        AnalyticsUtils.getInstance().complete_registration(mContext, "FaceBook");
                                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(message, 0, DataStore.getInstance().getUrlData().getBall_switch());
                                    } else {
                                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(message, 1, DataStore.getInstance().getUrlData().getBall_switch());
                                    }
                                }
                                // Rebuilds the saved account list with this account first.
                                List<BawishSelectPhone> alldata = new ArrayList<>();
                                BawishSelectPhone bean = new BawishSelectPhone();
                                bean.setUserid(info.getData().getId());
                                bean.setName(info.getData().getName());
                                bean.setPassword(fbpassswrod);
                                String userid = info.getData().getId();
                                // Every entry with the same user id is removed, and i-- rechecks
                                // the index that shifted down. For example, [A, B, A] logging in
                                // as A becomes [B] and then [A, B] after the insert at index 0.
                                // With no saved list, a one-item list is stored instead.
                                List<BawishSelectPhone> savedData = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                                if (savedData != null && savedData.size() > 0) {
                                    for (int i = 0; i < savedData.size(); i++) {
                                        if (userid.equals(savedData.get(i).getUserid())) {
                                            savedData.remove(i);
                                            i--;
                                        }
                                    }
                                    savedData.add(0, bean);
                                    SharedPreferenceUtil.putSelectBean(mContext, savedData, "selectphone");
                                } else {
                                    alldata.add(bean);
                                    SharedPreferenceUtil.putSelectBean(mContext, alldata, "selectphone");
                                }
                                AnalyticsUtils.getInstance().loginDay(mContext, info.getData().getLogin_days());
                                // Stores this user id and password so the next Facebook login can
                                // find and reuse them through the lookup above.
                                SharedPreferenceUtil.savePreference(BawishSDKOtherLoginActivity.this, "fb_login", info.getData().getId());
                                SharedPreferenceUtil.savePreference(BawishSDKOtherLoginActivity.this, "fb_psw", fbpassswrod);
                                BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                                    @Override
                                    public void dismiss() {
                                        // After the loader closes, the session token is posted to
                                        // the bind-status endpoint to choose the next screen.
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("token", info.getData().getToken());
                                        BawishUrlHttpUtil.post(Constant.DATA_SDK_GET_BIND_STATUS, params, new BawishCallBackUtil.CallBackStringWarp() {
                                            @Override
                                            public void onFailureData(int errorCode, String errorMsg) {
                                                L.e("请求结果", errorMsg);
                                                ToastUtil.showNetwork(mContext);
                                            }

                                            @Override
                                            public void onResponseData(String response) {
                                                L.e("请求返回", response);
                                                BawishBindStatusBean statusBean = FastJson.pareseObject(response, BawishBindStatusBean.class);
                                                // A reply that does not parse, or has no data, opens
                                                // nothing; the loader is already gone and this
                                                // screen stays open.
                                                if (statusBean != null && statusBean.getData() != null) {
                                                    // pt_bind of 0 sends the user to the
                                                    // platform-binding screen. Otherwise a non-empty
                                                    // "CHANGE_PASSWORD" preference picks the screen that
                                                    // gets the raw login reply, and an empty one picks
                                                    // the screen that also shows the name and password.
                                                    if (statusBean.getData().getPt_bind() == 0) {
                                                        L.e(TAG, "onResponseData: " + statusBean.getData().getPt_bind());
                                                        Intent intent = new Intent(BawishSDKOtherLoginActivity.this, BawishSdkFbBindPlatformActivity.class);
                                                        startActivityForResult(intent, 1009);
                                                        BawishSDKOtherLoginActivity.this.finish();
                                                    } else {
                                                        String changepsw = (String) SharedPreferenceUtil.getPreference(BawishSDKOtherLoginActivity.this, "CHANGE_PASSWORD", "");
                                                        L.e(TAG, "onResponseData: 缓存数据-- > " + changepsw);
                                                        if (!TextUtils.isEmpty(changepsw)) {
                                                            L.e(TAG, "onResponseData: 最终登录界面");
                                                            Intent intent = new Intent(BawishSDKOtherLoginActivity.this, BawishFbLoginAafetyActivity.class);
                                                            intent.putExtra("data", message);
                                                            startActivityForResult(intent, 1009);
                                                            BawishSDKOtherLoginActivity.this.finish();
                                                        } else {
                                                            L.e(TAG, "onResponseData: changepsw 为空");
                                                            Intent intent = new Intent(BawishSDKOtherLoginActivity.this, BawishSdkFbloginShowActivity.class);
                                                            intent.putExtra("name", info.getData().getName());
                                                            intent.putExtra("password", fbpassswrod);
                                                            intent.putExtra("data", message);
                                                            startActivityForResult(intent, 1009);
                                                            BawishSDKOtherLoginActivity.this.finish();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLoginFailed(int errorCode, final String errorMessage) {
                            // The server's error text is toasted and forwarded to the host app's
                            // listener when one is registered; the loader is closed with an empty
                            // dismiss callback, so this screen stays open for a retry.
                            Toast.makeText(BawishSDKOtherLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                                DataStore.getInstance().getAppLoginListener().onLoginFailed(errorCode, errorMessage);
                            }
                            BawishLoadView.stopLoading(3, new BawishLoadView.DismissListener() {
                                @Override
                                public void dismiss() {
                                }
                            });
                        }

                        @Override
                        public void onLogincancel() {

                        }
                    }, FACEBOOK_CHANEL, fbpassswrod);
                }

                @Override
                public void onFailed(String message) {
                    // Facebook SDK failure or cancel only shows a toast; no loader was started on
                    // this path, so nothing needs closing.
                    Toast.makeText(BawishSDKOtherLoginActivity.this, R.string.account_login_failure, Toast.LENGTH_SHORT).show();
                    L.d("facebook登陆失败", message);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(BawishSDKOtherLoginActivity.this, R.string.account_login_cancel, Toast.LENGTH_SHORT).show();
                    L.d("facebook登陆失败", "取消登陆");
                }
            });
        } else if (v.getId() == ResourceUtil.getId(this, "view_naver_login")) {
            if (checkIsLogin()) return;
            loginApi.naverLogin(BawishSDKOtherLoginActivity.this, new NaverLoginListener() {
                @Override
                public void onSuccess(final OAuthLogin mOAuthLoginInstance) {
                    L.e("Naver登陆成功--->", "TokenType--->" + mOAuthLoginInstance.getTokenType(BawishSDKOtherLoginActivity.this));
                    //获取用户信息
                    BawishLoadView.showLoading(BawishSDKOtherLoginActivity.this);
                    // The loader shown above covers both the profile request and the server
                    // sign-in that follows it.
                    loginApi.getNaverLoginUserMessage(BawishSDKOtherLoginActivity.this, mOAuthLoginInstance, new NaverUserMessageListener() {
                        @Override
                        public void onGetMessageSuccess(final String message) {
                            L.e("Naver用户信息", "获取用户信息成功---" + message);
                            // The Naver access token and the profile message are both sent to
                            // naverTokenSign with channel "3".
                            String accssToken = mOAuthLoginInstance.getAccessToken(BawishSDKOtherLoginActivity.this);
                            mOAuthLoginInstance.getAccessToken(BawishSDKOtherLoginActivity.this);
                            loginApi.naverTokenSign(message, accssToken, new AppLoginListener() {
                                @Override
                                public void onLoginSuccess(final String message, int code, int status) {
                                    UserInfo info = FastJson.pareseObject(message, UserInfo.class);
                                    // An unparsable reply or any code other than 1 goes through
                                    // this listener's own onLoginFailed. The error code is -1 with
                                    // the raw message when parsing fails, else the server's code
                                    // and msg.
                                    if (info == null || info.getCode() != 1) {
                                        onLoginFailed(info == null ? -1 : info.getCode(), info == null ? message : info.getMsg());
                                        return;
                                    }
                                    loginSuccessSaveEvent(message);
                                    if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                                        // Naver always reports code 1 to the host listener,
                                        // whether or not the user is new.
                                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(message, 1, DataStore.getInstance().getUrlData().getBall_switch());
                                    }
                                    //返回登陆成功
                                    Intent success = new Intent();
                                    success.putExtra("success_message_login", message);
                                    // Hands the raw login reply back to the caller under result
                                    // code 1015 before the screen closes.
                                    setResult(1015, success);
                                    BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                                        @Override
                                        public void dismiss() {
                                            finish();
                                            // After this screen finishes, any open
                                            // BawishSDKRegisterActivity tracked by AppManager is
                                            // closed too.
                                            AppManager.getAppManager().finishActivity(BawishSDKRegisterActivity.class);
                                        }
                                    });

                                }

                                @Override
                                public void onLoginFailed(int errorCode, final String errorMessage) {
                                    // Closes the loader before showing the error, so the user can
                                    // try again on this screen.
                                    BawishLoadView.stopLoading(3);
                                    Toast.makeText(BawishSDKOtherLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                    if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                                        DataStore.getInstance().getAppLoginListener().onLoginFailed(errorCode, errorMessage);
                                    }
                                }

                                @Override
                                public void onLogincancel() {

                                }
                            }, NAVER_CHANEL);
                        }

                        @Override
                        public void onGetMessageFail() {
                            L.e("Naver用户信息", "获取用户信息失败");
                            // Called on the profile request's thread; the loader and the toast
                            // need the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BawishLoadView.stopLoading(3);
                                    Toast.makeText(BawishSDKOtherLoginActivity.this, R.string.account_login_failure, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                }

                @Override
                public void onFailed(OAuthLogin mOAuthLoginInstance) {
                    L.e("Naver登陆失败--->", "onFailed");
                    // Naver sign-in failure shows a toast only; no loader is open yet at this
                    // point.
                    Toast.makeText(BawishSDKOtherLoginActivity.this, R.string.account_login_failure, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == ResourceUtil.getId(this, "view_fast_login")) {
            // This screen closes with no transition before the fast-login screen opens, and the
            // "is_already_used_fast_login" flag is set so other code can tell fast login has been
            // used.
            finish();
            overridePendingTransition(0, 0);
            // 啟動快速登陸界面
            BawishSDKFastLoginActivity.open(this);
            SharedPreferenceUtil.savePreference(BawishSDKOtherLoginActivity.this, "is_already_used_fast_login", true);// 标记已使用过快速登陆
        } else if (v.getId() == ResourceUtil.getId(this, "view_account_login")) {
            // Swaps this screen for the account-login screen with no transition animation.
            finish();
            overridePendingTransition(0, 0);
            BawishSDKLoginActivity.Open(BawishSDKOtherLoginActivity.this);
        } else if (v.getId() == ResourceUtil.getId(this, "tv_service_protocol")) {
            // The terms page URL is the server-supplied service address with the language chosen
            // in getExtraParams.
            new WebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(DataStore.getInstance().getUrlData().getService() + "?language=" + language)
                    .build();
        }
        // 华为id登陆
        else if (v.getId() == ResourceUtil.getId(this, "view_huawei_login")) {
            // Only shows the loader; no sign-in call follows in this branch.
            BawishLoadView.showLoading(BawishSDKOtherLoginActivity.this);
        }
        // 语言切换
        else if (v.getId() == ResourceUtil.getId(this, "login_language_cut")) {
            // Opens the language picker over this screen.
            new BawishSwitchLanguageDialog(BawishSDKOtherLoginActivity.this).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the lifecycle call to loginApi, so loginApi must already be built by
        // processLogic.
        loginApi.onStart();
    }

    /**
     * Parses the reply again and records side effects only. With data present it sets the
     * DataStore login flag and user info and logs a Facebook "login" event. The AppsFlyer
     * "af_login" event is sent even when parsing fails, just with an empty value map. A new user
     * (is_new == 1) also triggers the Adjust registration report, an AppsFlyer registration event
     * and a Facebook "register" event.
     */
    private void loginSuccessSaveEvent(String message) {
        UserInfo info = FastJson.pareseObject(message, UserInfo.class);
        if (info != null) {
            if (info.getData() != null) {
                DataStore.getInstance().setLogin(true).setUserInfo(info.getData());
            }
        }
        Map<String, Object> eventValue = new HashMap<>();
        if (info != null) {
            if (info.getData() != null) {
                eventValue.put("user_name", info.getData().getName());
            }
        }
        AppsFlyerLib.getInstance().trackEvent(this, "af_login", eventValue);
        if (info != null) {
            if (info.getData() != null) {
                logLoginEvent(info.getData().getName());
            }
        }
        /**
         * 判断是否是新用户，新用户上报注册事件
         */
        if (info != null) {
            if (info.getData() != null) {
                if (info.getData().getIs_new() == 1) {
                    AdjustUtils.dataReport(AdConfig.COMPLETE_REGISTRATION);
                    Map<String, Object> registerValue = new HashMap<>();
                    if (info != null) {
                        if (info.getData() != null) {
                            registerValue.put("user_name", info.getData().getName());
                        }
                    }
                    AppsFlyerLib.getInstance().trackEvent(this, "註冊", registerValue);
                    if (info != null) {
                        if (info.getData() != null) {
                            logRegisterEvent(info.getData().getName());
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true and shows the already-logged-in toast when DataStore says a user is logged in;
     * callers return at once on true.
     */
    private boolean checkIsLogin() {
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(BawishSDKOtherLoginActivity.this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null context. Otherwise it stores the calling activity in DataStore,
     * which getExtraParams later reads for the saved language. The screen is started with
     * CLEAR_TOP under request code 1002.
     */
    public static void Open(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, BawishSDKOtherLoginActivity.class);
            DataStore.getInstance().setContext(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
        }
    }

    /**
     * 请求结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Facebook handler whatever its request code; only
        // RC_SIGN_IN results are also handled as Google sign-in.
        super.onActivityResult(requestCode, resultCode, data);
        L.e("onActivityResult", "onActivityResult---BawishSDKOtherLoginActivityrequestCode==" + requestCode);
        loginApi.onFacebookResult(requestCode, resultCode, data);
        if (requestCode == BaseCommonApi.RC_SIGN_IN) {
            onGoogleLoginResult(data);
        }
    }

    /**
     * google登陆
     *
     * @param data
     */
    private void onGoogleLoginResult(Intent data) {
        // The Google password is the one the last Google login saved under "google_psw". With none
        // saved, a new random code is generated.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // Reusing the saved password keeps the value sent with channel "1" the same across logins
        // on this device.
        googlePassword = (String) SharedPreferenceUtil.getPreference(mContext, "google_psw", "");
        if (TextUtils.isEmpty(googlePassword)) {
            googlePassword = "" + RandomCodeUtil.generatePasswordCode();
        }
        try {
            // getResult throws ApiException when the Google sign-in intent carries a failure; the
            // catch below closes the loader that the click showed.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            loginApi.firebaseAuthWithGoogle(account, new AppLoginListener() {
                @Override
                public void onLoginSuccess(final String message, int code, int status) {
                    UserInfo info = FastJson.pareseObject(message, UserInfo.class);
                    // Same failure rule as Facebook: a missing body, missing data or a code other
                    // than 1 closes the loader and finishes this screen.
                    if (info == null || info.getData() == null || info.getCode() != 1) {
                        BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                            @Override
                            public void dismiss() {
                                finish();
                            }
                        });
                    } else {
                        loginSuccessSaveEvent(message);
                        FirebaseUtil.getFirebaseToken(BawishSDKOtherLoginActivity.this.mContext, info.getData().getToken());
                        /**
                         * 判断是否是新用户，如果是就 上传事件 或调用注册事件
                         */
                        if (info != null && info.getData() != null) {
                            // Only a new Google user triggers the host listener here, with code 0;
                            // no onLoginSuccess call is made for returning users on this path.
                            if (info.getData().getIs_new() == 1) {
                                AnalyticsUtils.getInstance().complete_registration(mContext, "Google");
                                DataStore.getInstance().getAppLoginListener().onLoginSuccess(message, 0, DataStore.getInstance().getUrlData().getBall_switch());
                            }
                        }
                        // 保存用户信息
                        List<BawishSelectPhone> alldata = new ArrayList<>();
                        BawishSelectPhone bean = new BawishSelectPhone();
                        bean.setUserid(info.getData().getId());
                        bean.setName(info.getData().getName());
                        bean.setPassword(googlePassword);
                        String userid = info.getData().getId();
                        // Same dedupe as the Facebook path: drop every entry for this user id,
                        // then insert the new entry at the front.
                        List<BawishSelectPhone> savedData = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        if (savedData != null && savedData.size() > 0) {
                            for (int i = 0; i < savedData.size(); i++) {
                                if (userid.equals(savedData.get(i).getUserid())) {
                                    savedData.remove(i);
                                    i--;
                                }
                            }
                            savedData.add(0, bean);
                            SharedPreferenceUtil.putSelectBean(mContext, savedData, "selectphone");
                        } else {
                            alldata.add(bean);
                            SharedPreferenceUtil.putSelectBean(mContext, alldata, "selectphone");
                        }
                        /**
                         * 记录登陆天数
                         */
                        AnalyticsUtils.getInstance().loginDay(mContext, info.getData().getLogin_days());
                        // Saved after success, so the next Google login on this device reuses this
                        // password.
                        SharedPreferenceUtil.savePreference(BawishSDKOtherLoginActivity.this, "google_psw", googlePassword);
                        BawishLoadView.stopLoading(2, new BawishLoadView.DismissListener() {
                            @Override
                            public void dismiss() {
                                // After the loader closes, the authorized-login screen gets the
                                // name, password and raw reply, and this screen finishes.
                                Intent intent = new Intent(BawishSDKOtherLoginActivity.this, BawishAuthorizedLoginActivity.class);
                                intent.putExtra("name", info.getData().getName());
                                intent.putExtra("password", googlePassword);
                                intent.putExtra("data", message);
                                startActivityForResult(intent, 1009);
                                BawishSDKOtherLoginActivity.this.finish();
                            }
                        });
                    }
                }

                @Override
                public void onLoginFailed(int errorCode, final String errorMessage) {
                    // Closes the loader, shows the server's error and forwards it to the host
                    // listener when present; the screen stays open.
                    BawishLoadView.stopLoading(3);
                    Toast.makeText(BawishSDKOtherLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(errorCode, errorMessage);
                    }
                }

                @Override
                public void onLogincancel() {

                }
            }, GOOGLE_CHANEL, googlePassword);

        } catch (ApiException e) {
            // Google Sign In failed, update UI appropriately
            Toast.makeText(this, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            BawishLoadView.stopLoading(3);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 记录登陆事件
     *
     * @param userName
     */
    public void logLoginEvent(String userName) {
        // Creates the shared AppEventsLogger on first use and keeps it in DataStore, so later
        // login and register events reuse the same logger.
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(fbLogger);
        }
        Bundle params = new Bundle();
        params.putString("userName", userName);
        DataStore.getInstance().getFbLogger().logEvent("login", params);
    }

    /**
     * 记录注册事件
     *
     * @param userName
     */
    public void logRegisterEvent(String userName) {
        // Same lazy creation of the shared logger as logLoginEvent, for the "register" event.
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(fbLogger);
        }
        Bundle params = new Bundle();
        params.putString("userName", userName);
        DataStore.getInstance().getFbLogger().logEvent("register", params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press tells the host listener the login was cancelled and is consumed, so
        // back does not close this screen; repeated key events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != DataStore.getInstance() && null != DataStore.getInstance().getAppLoginListener()) {
                DataStore.getInstance().getAppLoginListener().onLogincancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
