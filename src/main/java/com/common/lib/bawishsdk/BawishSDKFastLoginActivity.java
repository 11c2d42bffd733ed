/*
 * Runs the fast-registration screen. It first asks the server for an account name already tied to
 * this device, then fills the name field with that name or a generated "NG" one, and the password
 * field with the saved fast password or a random one. Tapping save validates both fields and posts
 * a registration. On success it stores the user in DataStore, the saved-account list and
 * preferences, sends analytics events and notifies the app's login listener. It then screenshots
 * the credential panel into the gallery, which ends the screen. checkAccount links the startup
 * lookup to the success callback, where it decides whether the listener gets type 1 or type 0.
 */
package com.common.lib.bawishsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.AdConfig;
import com.common.lib.AdjustUtils;
import com.common.lib.AnalyticsUtils;
import com.common.lib.BaseCommonApi;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishlistener.LogoutListener;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.FirebaseUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.RandomCodeUtil;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ShotUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.common.lib.bawishwidget.BawishLoadView;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishSDKFastLoginActivity extends BaseActivity {
    private static final String TAG = "BawishSDKFastLoginActivity";
    private View ll_fast_login_shot;
    private EditText et_user_name;
    private EditText et_user_psd;
    private EditText et_identify_code;
    private View view_save_start_game;
    private ImageView iv_vpsd;
    private View account_security;
    private View iv_login_back;
    private RelativeLayout goback_rl;
    private String account;
    private String psd;
    /**
     * Account name returned by the device lookup, set only when that lookup answers code 1. When
     * it is empty, a name is generated and a successful registration is reported as type 0 instead
     * of 1.
     */
    private String checkAccount;
    private String gvid;
    private String savedFastAccount;
    /**
     * Password from the last successful fast registration. generateAccountPassword reuses it, so
     * reopening the screen keeps the same password.
     */
    private String savedFastPassword;
    /**
     * Request code that onRequestPermissionsResult matches to start the screenshot.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests the storage permission, then saves a screenshot of the account details.
     */
    private void requestPermissionAndShotView() {
        // Below Android M the storage permission is granted at install time, so the shot is taken
        // at once. On newer versions the shot is taken now only if the permission is already held;
        // otherwise it waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                shotView();
            }
            if (!permissions.isEmpty()) {
                String[] params = permissions.toArray(new String[permissions.size()]);
                ActivityCompat.requestPermissions(BawishSDKFastLoginActivity.this, params, REQUEST_PERMISSION);
            }
        } else {
            shotView();
        }
    }

    /**
     * Posts the device parameters to the name-by-device endpoint. Every outcome ends in
     * generateAccountPassword, so the fields are always filled: network failure, a non-1 code, bad
     * JSON and success alike. Only code 1 copies the "data" string into checkAccount first.
     */
    private void checkRegister() {
        HashMap<String, String> urlDataParams = UrlUtil.getUrlDataParams();
        BawishUrlHttpUtil.post(Constant.DATA_SDK_GETNAMEBYDEVICE, urlDataParams, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                generateAccountPassword();
            }

            @Override
            public void onResponseData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (1 == code) {
                        checkAccount = jsonObject.optString("data");
                        generateAccountPassword();
                    } else {
                        generateAccountPassword();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    generateAccountPassword();
                }

            }
        });
    }

    @Override
    protected void findViewById() {
        // Views are resolved by resource name through BaseActivity. The account_security listener
        // is attached here rather than in setListener.
        et_identify_code = (EditText) findViewById("et_identify_code");
        iv_vpsd = (ImageView) findViewById("iv_vpsd");
        et_user_psd = (EditText) findViewById("et_user_psd");
        view_save_start_game = findViewById("view_save_start_game");
        et_user_name = (EditText) findViewById("et_user_name");
        ll_fast_login_shot = findViewById("ll_fast_login_shot");
        iv_login_back = findViewById("iv_login_back");
        goback_rl = (RelativeLayout) findViewById("iv_login_back_rl");
        account_security = findViewById("account_security");
        account_security.setOnClickListener(this);
        showTopBarImg(true, "");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_fast_login");
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is requested, so there is normally one entry. A grant takes the
     * screenshot, which finishes the screen once saved. A denial finishes the screen without
     * saving a screenshot.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //Granted
                        shotView();
                        L.e("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //Denied
                        finish();
                        L.e("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Needs the views to be found first, since it writes to both EditTexts. A server-supplied name
     * wins; otherwise the name is "NG" plus a random code. A saved fast password wins; otherwise a
     * random code is turned into a string with + "". On a fresh device with no saved data, both
     * values are generated.
     */
    private void generateAccountPassword() {
        savedFastAccount = (String) SharedPreferenceUtil.getPreference(mContext, "account_fast", "");
        savedFastPassword = (String) SharedPreferenceUtil.getPreference(mContext, "psw_fast", "");

        if (TextUtils.isEmpty(checkAccount)) {
            account = "NG" + RandomCodeUtil.generateAccountCode();
        } else {
            account = checkAccount;
        }

        if (TextUtils.isEmpty(savedFastPassword)) {
            psd = RandomCodeUtil.generatePasswordCode() + "";
        } else {
            psd = savedFastPassword;
        }
        et_user_name.setText(account);
        et_user_psd.setText(psd);
    }


    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        view_save_start_game.setOnClickListener(this);
        iv_login_back.setOnClickListener(this);
        goback_rl.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // Starting the device lookup here is what fills the name and password fields.
        checkRegister();
    }

    @Override
    public void onClick(View v) {
        // Every click is matched against ids resolved by name. The ids differ, so at most one
        // branch runs even though these are separate ifs.
        if (v.getId() == ResourceUtil.getId(this, "view_save_start_game")) {
            sdkRegister();
        }

        if (v.getId() == ResourceUtil.getId(this, "ll_login")) {
            BawishSDKLoginActivity.Open((Activity) DataStore.getInstance().getContext());
        }

        if (v.getId() == ResourceUtil.getId(this, "tv_protocol")) {
            new WebViewActivity.Builder()
                    .setContext(this)
                    .setUrl("https://api.sdk-portal.example/sdk/service")
                    .build();
        }

        // Both back views do the same thing: open the other-login screen, log out with callbacks
        // that do nothing, and close this screen.
        if (v.getId() == ResourceUtil.getId(this, "iv_login_back")) {
            BawishSDKOtherLoginActivity.Open(this);
            BaseCommonApi commonApi = new BaseCommonApi();
            commonApi.logout(BawishSDKFastLoginActivity.this, new LogoutListener() {
                @Override
                public void onLogoutSuccess() {

                }

                @Override
                public void onLogoutFailed(String error) {

                }
            });
            finish();
        }

        if (v.getId() == ResourceUtil.getId(this, "iv_login_back_rl")) {
            BawishSDKOtherLoginActivity.Open(this);
            BaseCommonApi commonApi = new BaseCommonApi();
            commonApi.logout(BawishSDKFastLoginActivity.this, new LogoutListener() {
                @Override
                public void onLogoutSuccess() {

                }

                @Override
                public void onLogoutFailed(String error) {

                }
            });
            finish();
        }

        if (v.getId() == ResourceUtil.getId(mContext, "account_security")) {
            Intent intent = new Intent(this, BawishAccountsecurityActivity.class);
            // Opens the security screen with type "1" and request code 1009.
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1009);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void shotView() {
        // Captures the ll_fast_login_shot panel to a new image path and inserts the bitmap into
        // MediaStore. It then broadcasts a media scan for that file and finishes, so a successful
        // registration ends this screen here.
        ShotUtil.viewShot(ll_fast_login_shot, ShotUtil.createImagePath(), new ShotUtil.ShotCallback() {
            @Override
            public void onShotComplete(Bitmap bitmap, String path) {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, path, null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                // Let the media scanner pick up the saved screenshot
                mContext.sendBroadcast(intent);
                finish();
            }
        });
    }

    private void sdkRegister() {
        // Both values are trimmed before checking. Emptiness is tested before length so each case
        // gets its own message. A value must have at least 6 characters: for example, "abc12"
        // shows login_account_less6 and sends nothing.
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
        registerServer();
    }

    /**
     * Shows the loading view, which every callback path stops. The request carries the device
     * parameters plus the name, the password twice (as password and password_2) and channel_id
     * "4".
     */
    private void registerServer() {
        BawishLoadView.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> urlDataParams = UrlUtil.getUrlDataParams();
        urlDataParams.put("name", account);
        urlDataParams.put("password", psd);
        urlDataParams.put("password_2", psd);

        urlDataParams.put("channel_id", "4");
        BawishUrlHttpUtil.post(Constant.DATA_SDK_REGISTER, urlDataParams, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                // On a network failure the code and message are passed on to the app's login
                // listener, if one is set.
                L.e("\u8bf7\u6c42\u7ed3\u679c", errorMsg);
                BawishLoadView.stopLoading();
                ToastUtil.showNetwork(mContext);
                if (DataStore.getInstance().getAppLoginListener() != null) {
                    DataStore.getInstance().getAppLoginListener().onLoginFailed(code, errorMsg);
                }
            }

            @Override
            public void onResponseData(String response) {
                L.e("\u8bf7\u6c42\u7ed3\u679c", response);
                UserInfo userInfo = FastJson.pareseObject(response, UserInfo.class);
                // Success needs a parsed response, non-null data and code 1. The later null checks
                // on userInfo inside this branch therefore always pass.
                if (userInfo != null && userInfo.getData() != null && userInfo.getCode() == 1) {
                    // The permission request or screenshot starts here, before the rest of the
                    // success work. The shot finishes the screen asynchronously.
                    requestPermissionAndShotView();
                    DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());

                    BawishSelectPhone selectPhone = new BawishSelectPhone();
                    selectPhone.setUserid(userInfo.getData().getId());
                    selectPhone.setName(userInfo.getData().getName());
                    selectPhone.setPassword(psd);
                    String id = userInfo.getData().getId();
                    List<BawishSelectPhone> bawishSelectPhones = new ArrayList<>();
                    // Removes every saved entry with the same user id; the i-- keeps the next
                    // element from being skipped after a removal. The new entry is then put first.
                    // For example, [A, B] after logging in as B becomes [B, A]. A null or empty
                    // list is replaced by a new one-entry list.
                    List<BawishSelectPhone> listSelectPhone = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                    if (listSelectPhone != null && listSelectPhone.size() > 0) {
                        for (int i = 0; i < listSelectPhone.size(); i++) {
                            String userId = listSelectPhone.get(i).getUserid();
                            if (id.equals(userId)) {
                                listSelectPhone.remove(i);
                                i--;
                            }
                        }
                        // Put the current account at the top of the saved list
                        listSelectPhone.add(0, selectPhone);
                        SharedPreferenceUtil.putSelectBean(mContext, listSelectPhone, "selectphone");

                    } else {
                        bawishSelectPhones.add(selectPhone);
                        SharedPreferenceUtil.putSelectBean(mContext, bawishSelectPhones, "selectphone");
                    }
                    // Keeps the raw response for later use. The token is saved only when it is
                    // non-null, while token_expire is always written.
                    SharedPreferenceUtil.savePreference(BawishSDKFastLoginActivity.this, "key_login_res", response);
                    if (userInfo.getData().getToken() != null) {
                        L.e(TAG, "onResponseData: ---->  token \u8fd4\u56de\u6b63\u5e38  ");
                        SharedPreferenceUtil.savePreference(BawishSDKFastLoginActivity.this, "token", userInfo.getData().getToken());
                    }
                    FirebaseUtil.getFirebaseToken(mContext, userInfo.getData().getToken());
                    SharedPreferenceUtil.savePreference(BawishSDKFastLoginActivity.this, "token_expire", userInfo.getData().getToken_expire());

                    Map<String, Object> eventValues = new HashMap<>();
                    if (userInfo != null && userInfo.getData() != null) {
                        eventValues.put("user_name", userInfo.getData().getName());
                    }
                    // Both the registration and login AppsFlyer events carry the user name.
                    AppsFlyerLib.getInstance().trackEvent(BawishSDKFastLoginActivity.this, "af_complete_registration", eventValues);

                    Map<String, Object> eventValue = new HashMap<>();
                    if (userInfo != null && userInfo.getData() != null) {
                        eventValue.put("user_name", userInfo.getData().getName());
                    }
                    AppsFlyerLib.getInstance().trackEvent(BawishSDKFastLoginActivity.this, "af_login", eventValue);

                    // Sends the Facebook registration and login events through the shared logger.
                    if (userInfo != null && userInfo.getData() != null) {
                        logRegisterEvent(userInfo.getData().getName());
                    }

                    if (userInfo != null && userInfo.getData() != null) {
                        logLoginEvent(userInfo.getData().getName());
                    }

                    // Records the login-day count reported by the server.
                    AnalyticsUtils.getInstance().loginDay(mContext, userInfo.getData().getLogin_days());

                    if (DataStore.getInstance().getAppLoginListener() != null) {

                        // A name found for this device is reported as type 1. Otherwise the
                        // registration analytics and the Adjust event are sent first, and the
                        // listener gets type 0. Both pass the ball_switch value from DataStore.
                        if (!TextUtils.isEmpty(checkAccount)) {
                            DataStore.getInstance().getAppLoginListener().onLoginSuccess(response, 1, DataStore.getInstance().getUrlData().getBall_switch());
                        } else {
                            AnalyticsUtils.getInstance().complete_registration(mContext, "Platform");
                            AdjustUtils.dataReport(AdConfig.COMPLETE_REGISTRATION);
                            DataStore.getInstance().getAppLoginListener().onLoginSuccess(response, 0, DataStore.getInstance().getUrlData().getBall_switch());
                        }
                    }

                    // These are the values generateAccountPassword reads on the next visit.
                    // login_type "4" matches the channel_id sent in the request.
                    SharedPreferenceUtil.savePreference(BawishSDKFastLoginActivity.this, "account_fast", userInfo.getData().getName());
                    SharedPreferenceUtil.savePreference(BawishSDKFastLoginActivity.this, "psw_fast", psd);
                    SharedPreferenceUtil.savePreference(BawishSDKFastLoginActivity.this, "login_type", "4");

                    BawishLoadView.stopLoading();
                    // Show the announcement screen when a notice is configured
                    if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getSdk_notice())) {
                        BawishAnnouncementActivity.Open(mContext);
                        finish();
                    }
                    // The guide screen opens when the stored user has update_app_show equal to 1,
                    // whether or not the announcement screen was opened.
                    if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                        BawishGuideActivity.Open(mContext);
                    }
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
     * Adds the device information to the given parameter map.
     *
     * @param map
     */
    private void addDeviceMessage(Map<String, String> map) {
        if (DataStore.getInstance() != null) {
            map.put("version", DataStore.getInstance().getDeviceInfo().getVersion());
            map.put("device", DataStore.getInstance().getDeviceInfo().getDevice());
            map.put("device_brand", DataStore.getInstance().getDeviceInfo().getDevice_brand());
            map.put("device_model", DataStore.getInstance().getDeviceInfo().getDevice_model());
            map.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
            map.put("device_os", DataStore.getInstance().getDeviceInfo().getSystem_version());
        }
    }

    /**
     * Stores the launching activity in DataStore as the shared context, which the ll_login branch
     * casts back to an Activity. Then starts this screen with CLEAR_TOP and request code 1014.
     */
    public static void open(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, BawishSDKFastLoginActivity.class);
            DataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1014);
        }
    }

    /**
     * Creates the shared Facebook AppEventsLogger on first use and keeps it in DataStore, where
     * logLoginEvent reuses it. The registration method is recorded as "fastRegister".
     */
    public void logRegisterEvent(String userName) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "fastRegister");
        parameters.putString("userName", userName);
        DataStore.getInstance().getFbLogger().logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    public void logLoginEvent(String userName) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle parameters = new Bundle();
        parameters.putString("userName", userName);
        DataStore.getInstance().getFbLogger().logEvent("login", parameters);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press reports cancellation to the app listener and returns true, so it is
        // consumed instead of going to the default key handling. Repeated presses and other keys
        // go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                DataStore.getInstance().getAppLoginListener().onLogincancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
