/*
 * Registers a new account from a typed name and password, after fetching a captcha image from the
 * server when the screen starts and again each time that image is tapped. sdkRegister checks the
 * inputs and copies them into the account, psd and psd2 fields, and registerServer's callback then
 * reads those fields, so they must be set before the request starts. On success the account goes
 * to the head of the saved-account list in preferences, and the credentials, token and raw
 * response are stored. DataStore is marked logged in, and registration and login events go to
 * AppsFlyer, Facebook, the analytics helper and Adjust. The app login listener is then told,
 * result 1004 is set, and once the loading view closes, notice or guide screens may open before
 * this screen and the login screen close.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.AdConfig;
import com.common.lib.AdjustUtils;
import com.common.lib.AnalyticsUtils;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.BawishVcodeBean;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.FirebaseUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.RandomCodeUtil;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.common.lib.bawishwidget.BawishLoadView;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BawishSDKRegisterActivity extends BaseActivity {
    private ImageView iv_identify_code;
    private EditText et_user_psd2;
    private EditText et_user_psd;
    private TextView tv_register;
    private EditText et_user_name;
    private CheckBox cb_protocol;
    private TextView tv_protocol;
    private LinearLayout ll_login;
    private View view_random_generate;
    /**
     * Set from the captcha response each time a new image loads.
     */
    private String gvid;
    private String vcode;
    private View iv_login_back;
    /**
     * Trimmed snapshot of the name field taken by sdkRegister; the success callback saves this
     * value, not the live text, so edits made during the request do not change what is stored.
     */
    private String account;
    private String psd;
    private ImageView iv_vpsd;
    private String psd2;
    private static final String TAG = "BawishSDKRegisterActivity";
    private RelativeLayout goback_rl;
    /**
     * Receives the new entry only when no saved account list exists yet; it is a field, so entries
     * added by earlier successes stay in it.
     */
    private List<BawishSelectPhone> data = new ArrayList<>();


    @Override
    protected void findViewById() {
        iv_identify_code = findViewById("iv_identify_code");
        et_user_psd2 = findViewById("et_user_psd2");
        iv_vpsd = findViewById("iv_vpsd");
        et_user_psd = findViewById("et_user_psd");
        tv_register = findViewById("tv_register");
        et_user_name = findViewById("et_user_name");
        cb_protocol = findViewById("cb_protocol");
        ll_login = findViewById("ll_login");
        tv_protocol = findViewById("tv_protocol");
        view_random_generate = findViewById("view_random_generate");
        iv_login_back = findViewById("iv_login_back");
        goback_rl = findViewById("iv_login_back_rl");
        // The eye icon's selected state doubles as the show-password flag; only the first password
        // field is switched, and the confirm field keeps its own setting.
        findViewById("fr_select").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                iv_vpsd.setSelected(!iv_vpsd.isSelected());
                if (iv_vpsd.isSelected()) {
                    //展示密码
                    et_user_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码为点
                    et_user_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        showTopBarImg(true, "");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_register");
    }

    @Override
    protected void processLogic() {
        // The captcha is requested as soon as the screen's logic starts, so an image is ready
        // before the user registers.
        generateIdentifyCode();
    }

    /**
     * 生成验证码
     */
    private void generateIdentifyCode() {

        // Empty parameter map: the captcha request carries no fields.
        HashMap<String, String> map = new HashMap<>();
        BawishUrlHttpUtil.post(Constant.DATA_GENERATE_VCODE, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int statusCode, String errorMsg) {
                L.e("请求结果", errorMsg);
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String response) {
                L.e("请求结果", response);
                // A null result covers an unparseable response; a missing data block or missing
                // image also leaves the current captcha unchanged.
                BawishVcodeBean bawishVcodeBean = FastJson.pareseObject(response, BawishVcodeBean.class);
                if (bawishVcodeBean != null && bawishVcodeBean.getData() != null) {
                    if (bawishVcodeBean.getData().getImagebase64() != null) {
                        String imagebase64 = bawishVcodeBean.getData().getImagebase64();
                        gvid = bawishVcodeBean.getData().getGvid();
                        // Cuts away anything before the first comma, such as a data-URI header; a
                        // string with no comma is decoded whole.
                        int index = imagebase64.indexOf(",");
                        if (index != -1) {
                            imagebase64 = imagebase64.substring(index, imagebase64.length());
                        }
                        // Bad Base64 throws and is only logged, leaving the old image; bytes that
                        // are not an image make BitmapFactory return null, which clears the view.
                        try {
                            byte[] bytes = Base64.decode(imagebase64, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            iv_identify_code.setImageBitmap(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 随机生成账号密码
     */
    private void generateAccountPassword() {
        // Account is the prefix "kr" followed by a generated code; the empty-string concatenation
        // turns the generated password code into a String.
        String account = "kr" + RandomCodeUtil.generateAccountCode();
        String password = "" + RandomCodeUtil.generatePasswordCode();
        et_user_name.setText(account);
        et_user_psd.setText(password);
    }

    @Override
    protected void setListener() {
        iv_identify_code.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        view_random_generate.setOnClickListener(this);
        // Going back reopens the login screen and finishes this one with no transition animation.
        goback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BawishSDKLoginActivity.Open(BawishSDKRegisterActivity.this);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with an id looked up by resource name, and
        // the checks are separate ifs rather than else-ifs.
        if (v.getId() == ResourceUtil.getId(this, "iv_identify_code")) {
            generateIdentifyCode();
        }
        if (v.getId() == ResourceUtil.getId(this, "tv_register")) {
            sdkRegister();
        }
        if (v.getId() == ResourceUtil.getId(this, "ll_login")) {
            // Opens login from the activity that Open stored in DataStore, not from this one.
            BawishSDKLoginActivity.Open((Activity) DataStore.getInstance().getContext());
        }
        // Closes this screen first, with no animation, and then hands off to the fast-login
        // screen.
        if (v.getId() == ResourceUtil.getId(this, "view_random_generate")) {
            finish();
            overridePendingTransition(0, 0);
            BawishSDKFastLoginActivity.open(this);
        }
        if (v.getId() == ResourceUtil.getId(this, "tv_protocol")) {
            new WebViewActivity.Builder()
                    .setContext(this)
                    .setUrl("https://api.sdkservice.example/sdk/service")
                    .build();
        }
    }

    private void sdkRegister() {
        // The checks run in a fixed order and the first failure returns with its own toast; for
        // example, name "abc" with an empty password shows the empty-password message, not the
        // length message.
        account = et_user_name.getText().toString().trim();
        psd = et_user_psd.getText().toString().trim();
        psd2 = et_user_psd2.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Lengths are measured after trimming, so "abcde " counts as 5 and is rejected; 6 or more
        // characters pass.
        if (account.length() < 6) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (psd.length() < 6) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty-confirmation check reuses the empty-password message.
        if (TextUtils.isEmpty(psd2)) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values are trimmed, so a trailing space in only one field still counts as equal.
        if (!psd.equals(psd2)) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.login_psd_not_equals, Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration is sent only when the agreement box is ticked.
        if (!cb_protocol.isChecked()) {
            Toast.makeText(BawishSDKRegisterActivity.this, R.string.bawish_agree_first, Toast.LENGTH_SHORT).show();
            return;
        }
        registerServer();
    }

    private void registerServer() {
        // The loading view is shown before the request, and every callback branch stops it.
        BawishLoadView.showLoading(this);
        HashMap<String, String> map = new HashMap<>();
        // Starts from the shared URL parameters and adds the credentials; channel_id "3" matches
        // the login_type "3" saved on success.
        HashMap<String, String> params = UrlUtil.getUrlDataParams();
        params.put("name", account);
        params.put("password", psd);
        params.put("password_2", psd2);
        params.put("channel_id", "3");
        BawishUrlHttpUtil.post(Constant.DATA_SDK_REGISTER, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int statusCode, String errorMsg) {
                // A transport failure is shown as a toast with the server text and also passed to
                // the host app's login listener.
                BawishLoadView.stopLoading(3);
                L.e("请求结果", errorMsg);
                Toast.makeText(BawishSDKRegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                if (DataStore.getInstance().getAppLoginListener() != null) {
                    DataStore.getInstance().getAppLoginListener().onLoginFailed(statusCode, errorMsg);
                }
            }

            @Override
            public void onResponseData(String response) {
                L.e("请求结果", response);
                UserInfo userInfo = FastJson.pareseObject(response, UserInfo.class);

                // Success needs a parsed body, a data block and code 1. Any other code shows the
                // server message, and an unparseable body shows the network toast.
                if (userInfo != null && userInfo.getData() != null && userInfo.getCode() == 1) {

                    BawishSelectPhone bawishSelectPhone = new BawishSelectPhone();
                    bawishSelectPhone.setUserid(userInfo.getData().getId());
                    bawishSelectPhone.setName(account);
                    bawishSelectPhone.setPassword(psd);
                    String userid = userInfo.getData().getId();
                    // Removes every stored entry with the same user id, stepping j back so the
                    // element shifted into slot j is checked too. For example, ids [5, 7, 5] with
                    // userid 5 become [7], and then [new, 7] once the new entry goes in at index
                    // 0.
                    List<BawishSelectPhone> selectPhone = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                    if (selectPhone != null && selectPhone.size() > 0) {
                        for (int j = 0; j < selectPhone.size(); j++) {
                            if (userid.equals(selectPhone.get(j).getUserid())) {
                                selectPhone.remove(j);
                                j--;
                            }
                        }
                        selectPhone.add(0, bawishSelectPhone);
                        SharedPreferenceUtil.putSelectBean(mContext, selectPhone, "selectphone");
                    } else {
                        data.add(bawishSelectPhone);
                        SharedPreferenceUtil.putSelectBean(mContext, data, "selectphone");
                    }

                    FirebaseUtil.getFirebaseToken(mContext, userInfo.getData().getToken());
                    SharedPreferenceUtil.savePreference(BawishSDKRegisterActivity.this, "account", account);
                    SharedPreferenceUtil.savePreference(BawishSDKRegisterActivity.this, "psd", psd);
                    SharedPreferenceUtil.savePreference(BawishSDKRegisterActivity.this, "login_type", "3");
                    // Login state and user info are set here, before the listener call and before
                    // the dismiss callback reads getUserInfo, so this order must hold.
                    DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                    SharedPreferenceUtil.savePreference(BawishSDKRegisterActivity.this, "key_login_res", response);
                    if (userInfo.getData().getToken() != null) {
                        SharedPreferenceUtil.savePreference(BawishSDKRegisterActivity.this, "token", userInfo.getData().getToken());
                    }
                    // Token expiry is saved even when the token itself is null and was skipped
                    // above.
                    SharedPreferenceUtil.savePreference(BawishSDKRegisterActivity.this, "token_expire", userInfo.getData().getToken_expire());
                    Map<String, Object> eventValues = new HashMap<>();
                    if (userInfo != null && userInfo.getData() != null) {
                        eventValues.put("user_name", userInfo.getData().getName());
                    }
                    // A registration counts as a login as well, so both a registration event and a
                    // login event are sent.
                    AppsFlyerLib.getInstance().trackEvent(BawishSDKRegisterActivity.this, "af_complete_registration", eventValues);
                    Map<String, Object> loginEventValues = new HashMap<>();
                    if (userInfo != null && userInfo.getData() != null) {
                        loginEventValues.put("user_name", userInfo.getData().getName());
                    }
                    AppsFlyerLib.getInstance().trackEvent(BawishSDKRegisterActivity.this, "af_login", loginEventValues);
                    if (userInfo != null && userInfo.getData() != null) {
                        logRegisterEvent(userInfo.getData().getName());
                    }
                    if (userInfo != null && userInfo.getData() != null) {
                        logLoginEvent(userInfo.getData().getName());
                    }
                    if (DataStore.getInstance().getAppLoginListener() != null) {
                        // The listener receives the raw response, a fixed 0 and the ball switch
                        // from the URL data.
                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(response, 0, DataStore.getInstance().getUrlData().getBall_switch());
                    }
                    AnalyticsUtils.getInstance().loginDay(mContext, userInfo.getData().getLogin_days());
                    AnalyticsUtils.getInstance().complete_registration(mContext, "Platform");
                    AdjustUtils.dataReport(AdConfig.COMPLETE_REGISTRATION);
                    Intent intent = new Intent();
                    intent.putExtra("success_message_login", response);
                    // Result 1004 carries the raw response back to the caller that started this
                    // screen with request code 1002.
                    setResult(1004,intent);
                    // The follow-up screens open only after the loading view is dismissed; the
                    // login activity is closed through AppManager along with this one.
                    BawishLoadView.stopLoading(2,new BawishLoadView.DismissListener() {
                        @Override
                        public void dismiss() {
                            if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getSdk_notice())) {
                                BawishAnnouncementActivity.Open(mContext);
                            }
                            // Reads the user info stored just above; a value of 1 opens the guide
                            // screen.
                            if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                BawishGuideActivity.Open(mContext);
                            }
                            AppManager.getAppManager().finishActivity(BawishSDKLoginActivity.class);
                            BawishSDKRegisterActivity.this.finish();
                        }
                    });


                } else if (userInfo != null) {
                    BawishLoadView.stopLoading();
                    ToastUtil.showInfo(mContext, userInfo.getMsg());
                } else {
                    BawishLoadView.stopLoading();
                    ToastUtil.showNetwork(mContext);
                }
            }
        });
    }

    /**
     * 禁用返回键
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Null activities are ignored. The caller is stored in DataStore, and the login branch of
     * onClick reopens login from that stored activity. CLEAR_TOP is used, and request code 1002
     * pairs with the 1004 result.
     */
    public static void Open(Activity activity) {
        if (null != activity) {
            Intent intent = new Intent(activity, BawishSDKRegisterActivity.class);
            DataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * Creates the Facebook logger on first use and shares it through DataStore with logLoginEvent;
     * the registration method is always sent as "account".
     */
    public void logRegisterEvent(String name) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "account");
        params.putString("userName", name);
        DataStore.getInstance().getFbLogger().logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    public void logLoginEvent(String name) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle params = new Bundle();
        params.putString("userName", name);
        // Uses the custom event name "login" rather than a Facebook standard event constant.
        DataStore.getInstance().getFbLogger().logEvent("login", params);
    }
}
