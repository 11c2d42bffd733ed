/*
 * A per-user account menu screen. Its options include customer service, switching account, privacy
 * terms and a website, and it shows and starts linking the account to Google, Facebook, email or a
 * platform account. onCreate first lets the base activity build the screen, then asks the server
 * for the current bind state, which fills the bind labels and the four flags that decide which
 * bind clicks do anything. A Google or Facebook sign-in returns through onActivityResult and is
 * then posted to the bind endpoint; on success the new token the server returns replaces the
 * stored one.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.Store;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishentity.BawishBindStatusBean;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishsdk.servicesystem.ServiceWorkorderActivity;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.LanguageUtils;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.common.lib.bawishwidget.BawishLoadView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishMenuActivity extends BaseActivity {
    private static final String TAG = "BawishMenuActivity";
    private LinearLayout ll_custom_service, ll_switch_account;
    private RelativeLayout iv_close_rl, website_rl;

    /**
     * Nothing in this class reads this field.
     */
    private String testurl = "http://www.baidu.com/";
    private ImageView iv_close, iv_user_center,iv_login_type;
    private TextView tv_user_id, tv_privace_protocol, tv_platform_bind, tv_google_bind,
            tv_facebook_bind,tv_mail_bind;
    private LinearLayout ll_user_center;
    /**
     * The activity itself; the later casts such as (Activity) mContext rely on this, so each
     * finish() on it closes this menu.
     */
    private Context mContext = this;
    private BawishLoginApi loginApi;
    private View ll_platform_bind,ll_facebook_bind,ll_google_bind,ll_mail_bind;
    /**
     * language and token are filled by getBindStatus; onClick and the bind requests read them
     * after that. userName and login_channel come from the stored user info in setListener.
     */
    private String language, userName, token, login_channel;

    private int loginType;
    /**
     * Created fresh on each Facebook bind attempt; it stays null until then, which is why
     * onActivityResult checks it before forwarding.
     */
    private CallbackManager callbackManager;
    /**
     * Built by initGoogleLogin, which onClick always calls just before googleBind, so the client
     * exists when its sign-in intent is read.
     */
    private GoogleSignInClient mGoogleSignInClient;
    public static final int RC_SIGN_IN = 9001;

    /**
     * Each flag holds whether that bind type is already done. All four start false, so a click
     * made before the bind status response arrives is handled as not bound. They are set only in
     * getBindStatus's success callback.
     */
    private Boolean elmailFlag = false;
    private Boolean googleFlag = false;
    private Boolean facebookFlag = false;
    private Boolean platformFlag = false;


    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the bind labels it may update have already been looked up.
        getBindStatus();
    }

    @Override
    protected void findViewById() {
        ll_custom_service = (LinearLayout) findViewById("ll_custom_service");
        ll_switch_account = (LinearLayout) findViewById("ll_switch_account");
        tv_user_id = (TextView) findViewById("tv_user_id");
        tv_privace_protocol = (TextView) findViewById("tv_privace_protocol");
        iv_close = (ImageView) findViewById("iv_close");
        tv_platform_bind = (TextView) findViewById("tv_platform_bind");
        tv_google_bind = (TextView) findViewById("tv_google_bind");
        tv_facebook_bind = (TextView) findViewById("tv_facebook_bind");
        tv_mail_bind = (TextView) findViewById("tv_mail_bind");
        iv_login_type=(ImageView) findViewById("iv_login_type");
        ll_platform_bind = findViewById("ll_platform_bind");
        ll_facebook_bind = findViewById("ll_facebook_bind");
        ll_google_bind = findViewById("ll_google_bind");
        ll_mail_bind = findViewById("ll_mail_bind");
        iv_close_rl = (RelativeLayout) findViewById("iv_close_rl");
        website_rl = (RelativeLayout) findViewById("website_rl");

        showTopBarImg(true, "");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_menu");
    }

    @Override
    protected void processLogic() {
        // Built here, but no method of this class uses loginApi.
        loginApi = new BawishLoginApi(this);
    }

    /**
     * Returns true and shows the already-logged-in toast when DataStore reports a login; otherwise
     * it returns false and shows nothing.
     */
    private boolean checkIsLogin() {
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(mContext, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setListener() {
        ll_custom_service.setOnClickListener(this);
        ll_switch_account.setOnClickListener(this);
        tv_privace_protocol.setOnClickListener(this);
        tv_mail_bind.setOnClickListener(this);
        tv_platform_bind.setOnClickListener(this);
        tv_facebook_bind.setOnClickListener(this);
        tv_google_bind.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_close_rl.setOnClickListener(this);
        website_rl.setOnClickListener(this);

        // Without stored user info, the name, login icon and bind row visibility keep their layout
        // defaults.
        if (DataStore.getInstance().getUserInfo()!=null){
            userName = DataStore.getInstance().getUserInfo().getName();
            Log.e(TAG, "setListener: userName   -->   "+userName );
            if (!TextUtils.isEmpty(userName)){
                tv_user_id.setText(userName);
            }
            loginType = DataStore.getInstance().getUserInfo().getChannel_id();
            login_channel = DataStore.getInstance().getUserInfo().getLogin_channel();
            // login_channel picks the icon and which bind rows show. Values "1", "2" and "5" show
            // only the platform row and hide the Google, Facebook and email rows. Values "3" and
            // "4" show Google and Facebook, hide the platform row, and leave the email row as the
            // layout set it. Any other value changes nothing.
            if ("1".equals(login_channel)){
                iv_login_type.setImageResource(ResourceUtil.getDrawableId(mContext, "login_type_google"));
                ll_google_bind.setVisibility(View.GONE);
                ll_facebook_bind.setVisibility(View.GONE);
                ll_platform_bind.setVisibility(View.VISIBLE);
                ll_mail_bind.setVisibility(View.GONE);
            }else if ("2".equals(login_channel)){
                iv_login_type.setImageResource(ResourceUtil.getDrawableId(mContext, "login_type_facebook"));
                ll_google_bind.setVisibility(View.GONE);
                ll_facebook_bind.setVisibility(View.GONE);
                ll_platform_bind.setVisibility(View.VISIBLE);
                ll_mail_bind.setVisibility(View.GONE);
            }else if ("3".equals(login_channel)){
                iv_login_type.setImageResource(ResourceUtil.getDrawableId(mContext,"user_name"));
                ll_google_bind.setVisibility(View.VISIBLE);
                ll_facebook_bind.setVisibility(View.VISIBLE);
                ll_platform_bind.setVisibility(View.GONE);
            }else if ("4".equals(login_channel)){
                iv_login_type.setImageResource(ResourceUtil.getDrawableId(mContext,"login_type_visitor"));
                ll_google_bind.setVisibility(View.VISIBLE);
                ll_facebook_bind.setVisibility(View.VISIBLE);
                ll_platform_bind.setVisibility(View.GONE);
            }else if ("5".equals(login_channel)){
                iv_login_type.setImageResource(ResourceUtil.getDrawableId(mContext,"login_type_huawei"));
                ll_google_bind.setVisibility(View.GONE);
                ll_facebook_bind.setVisibility(View.GONE);
                ll_platform_bind.setVisibility(View.VISIBLE);
                ll_mail_bind.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every click goes through this guard: until DataStore holds URL data, no option opens and
        // only the activate-first message appears.
        if (DataStore.getInstance().getUrlData() == null) {
            Toast.makeText(mContext, R.string.please_active_first, Toast.LENGTH_SHORT).show();
            Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "please_active_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The vip center and recharge branches open the user or pay URL, after UrlUtil adds its
        // wap parameters, in the web view.
        if (v.getId() == ResourceUtil.getId(mContext, "ll_vip_center")) {
            L.e("WebviewURL", DataStore.getInstance().getUrlData().getUser());
            new WebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(UrlUtil.addWapParams(DataStore.getInstance().getUrlData().getUser(), mContext))
                    .build();

        } else if (v.getId() == ResourceUtil.getId(mContext, "ll_recharge")) {
            new WebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(UrlUtil.addWapParams(DataStore.getInstance().getUrlData().getPay(), mContext))
                    .build();
        }else if (v.getId() == ResourceUtil.getId(mContext, "ll_custom_service")) {
            //custom service
            String workorderUrl = DataStore.getInstance().getUrlData().getSupport() + "&token=" + token;
            // The support URL and the token are joined with "&" with no further encoding. The
            // token is the one getBindStatus read from preferences.
            L.e(TAG, "onClick:workorderUrl   " + DataStore.getInstance().getUrlData().getSupport());
            Intent intent = new Intent(BawishMenuActivity.this, ServiceWorkorderActivity.class);
            intent.putExtra("url", workorderUrl);
            startActivityForResult(intent, 1009);
        }
           else if (v.getId() == ResourceUtil.getId(mContext, "ll_switch_account")) {
            //switch account
            if (DataStore.getInstance().getmFloatAccountChangeListner() != null) {
                // The registered account-change listener, if there is one, is told first; the menu
                // closes either way.
                DataStore.getInstance().getmFloatAccountChangeListner().onsuccess();
            }
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_privace_protocol")) {
            // Only "?language=" plus the value getBindStatus chose is added to the privacy URL,
            // for example "en_US" when "en" was stored.
            new WebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(DataStore.getInstance().getUrlData().getPrivacy()+ "?language="+language)
                    .build();
        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_close")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_close_rl")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_mail_bind")) {
            // Email binding opens the code-sending screen with the current channel and name, then
            // closes this menu. Nothing happens once the email is bound.
            if (!elmailFlag){
                Intent intent = new Intent(mContext, BawishSendEmailCodeActivity.class);
                intent.putExtra("login_channel",login_channel);
                intent.putExtra("name",DataStore.getInstance().getUserInfo().getName());
                startActivity(intent);
                finish();
            }

        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_google_bind")) {
            // The Google client has to be built before googleBind reads its sign-in intent, so the
            // order of these two calls matters.
            if (!googleFlag){
                initGoogleLogin(mContext);
                googleBind();
            }

        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_facebook_bind")) {
            // Clicking does nothing once the Facebook bind is done. Otherwise it starts the
            // Facebook login, whose result comes back through onActivityResult.
            if (!facebookFlag){
                facgbookBind();
            }

        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_platform_bind")) {
            // Opens the platform bind screen only while platformFlag is false. The menu stays
            // open, unlike the email and website branches.
            if (!platformFlag){
                BawishSDKBindPlatformActivity.open((Activity)mContext);
            }

        } else if (v.getId() == ResourceUtil.getId(mContext, "website_rl")) {
            // With an empty website URL this click does nothing; otherwise it opens the site
            // screen and closes the menu.
            if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getWebsite())){
                Intent intent = new Intent(mContext, BawishWebSiteActivity.class);
                intent.putExtra("url",DataStore.getInstance().getUrlData().getWebsite());
                startActivity(intent);
                finish();
            }

        }
    }

    private void getBindStatus() {
        HashMap<String, String> params = new HashMap<>();
        // A stored language wins over the device language. Only "en" is rewritten, to "en_US", so
        // the label methods see either form; for example, a stored "en" ends up as "en_US".
        if (TextUtils.isEmpty(Store.getLanguageLocal(DataStore.getInstance().getContext()))){
            language = LanguageUtils.getCurrentLanguage();
        }else {
            language = Store.getLanguageLocal(DataStore.getInstance().getContext());
            if (language.equals("en")){
                language = "en_US";
            }
            Log.e(TAG, "post:language "+language);
        }

        // This replaces the empty map created above; the request body is the shared URL parameters
        // plus the token.
        params = UrlUtil.getUrlDataParams();
        // The stored token defaults to "" when none is saved, and is kept in the field for the
        // custom service and bind requests.
        token = (String) SharedPreferenceUtil.getPreference(this, "token", "");
        params.put("token", token);

        // Asks the server which binds exist. A failure only shows the network toast, so labels and
        // flags keep their defaults.
        BawishUrlHttpUtil.post(Constant.DATA_SDK_GET_BIND_STATUS, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int code, String msg) {
                L.e("请求结果", msg);
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String result) {
                L.e("请求返回", result);
                // A body that does not parse, or one with no data, leaves every label and flag
                // unchanged.
                BawishBindStatusBean bawishBindStatusBean = FastJson.pareseObject(result, BawishBindStatusBean.class);
                if (bawishBindStatusBean != null && bawishBindStatusBean.getData() != null) {

                    // Each bind state counts as bound only when its value is exactly 1, so 0 or
                    // any other number is handled as not bound. An unbound platform shows the
                    // change-account text instead of the go-to-bind text.
                    if (bawishBindStatusBean.getData().getPt_bind()==1){
                        setBindingText(tv_platform_bind);
                        platformFlag = true;
                    }else {
                        setChangeAccountText(tv_platform_bind);
                        platformFlag = false;
                    }

                    if (bawishBindStatusBean.getData().getGg_bind()==1){
                        setBindingText(tv_google_bind);
                        googleFlag = true;
                    }else {
                        setNotBindText(tv_google_bind);
                        googleFlag = false;
                    }

                    if (bawishBindStatusBean.getData().getFb_bind()==1){
                        setBindingText(tv_facebook_bind);
                        facebookFlag = true;
                    }else {
                        setNotBindText(tv_facebook_bind);
                        facebookFlag = false;
                    }

                    if (bawishBindStatusBean.getData().getEmail_bind()==1){
                        setBindingText(tv_mail_bind);
                        elmailFlag = true;
                    }else {
                        setNotBindText(tv_mail_bind);
                        elmailFlag = false;
                    }
                }
            }
        });
    }

    /**
     * Sets the label to the bound text for the chosen language, with a separate variant for zh_TW
     * and "Bound" for en_US or en. Any other language gets the zh_CN text. The bound label has its
     * own colour, so it differs from the other two labels.
     */
    private void setBindingText(TextView tv){
        if (language.equals("zh_CN")){
            tv.setText("【已绑定】");
        }else if (language.equals("zh_TW")){
            tv.setText("【已綁定】");
        }else if (language.equals("en_US")||language.equals("en")){
            tv.setText("【Bound】");
        }else {
            tv.setText("【已绑定】");
        }
        tv.setTextColor(Color.parseColor("#6B6B6B"));
    }

    /**
     * Same language choice as setBindingText, but with the go-to-bind text and the colour shared
     * with setChangeAccountText.
     */
    private void setNotBindText(TextView tv){
        if (language.equals("zh_CN")){
            tv.setText("【前往绑定】");
        }else if (language.equals("zh_TW")){
            tv.setText("【前往綁定】");
        }else if (language.equals("en_US")||language.equals("en")){
            tv.setText("【Go to bind】");
        }else {
            tv.setText("【前往绑定】");
        }
        tv.setTextColor(Color.parseColor("#FF0E38"));
    }

    /**
     * Every branch sets the same bracketed Change_account_link resource, so the text follows the
     * app's resource locale, not the language field.
     */
    private void setChangeAccountText(TextView tv){
        if (language.equals("zh_CN")){
            tv.setText("【"+mContext.getString(R.string.Change_account_link)+"】");
        }else if (language.equals("zh_TW")){
            tv.setText("【"+mContext.getString(R.string.Change_account_link)+"】");
        }else if (language.equals("en_US")||language.equals("en")){
            tv.setText("【"+mContext.getString(R.string.Change_account_link)+"】");
        }else {
            tv.setText("【"+mContext.getString(R.string.Change_account_link)+"】");
        }
        tv.setTextColor(Color.parseColor("#FF0E38"));
    }

    /**
     * Facebook 绑定
     */
    private void facgbookBind() {
        // A new CallbackManager is made on each click, so onActivityResult forwards only to the
        // latest one.
        callbackManager = CallbackManager.Factory.create();
        // Only public_profile is asked for. The callback registered below still gets the result,
        // because the login result arrives later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions((Activity)mContext,
                Arrays.asList("public_profile"));

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The server receives the current session token, the Facebook access token
                        // as id_token, the user name, channel_id "2" and the current
                        // login_channel.
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        params.put("id_token", loginResult.getAccessToken().getToken());
                        params.put("name", userName);
                        params.put("channel_id", "2");
                        params.put("login_channel", login_channel);
                        BawishUrlHttpUtil.post(Constant.DATA_SDK_BINDTHIRDUSER, params, new BawishCallBackUtil.CallBackStringWarp() {
                            @Override
                            public void onFailureData(int code, String msg) {
                                L.e("请求结果", msg);
                                ToastUtil.showNetwork(mContext);
                            }

                            @Override
                            public void onResponseData(String result) {
                                L.e("请求结果  facgbookBind  -- >", result);
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int code = json.optInt("code");
                                    String msg = json.optString("msg");
                                    // Code 1 means success: the token in data replaces the stored
                                    // one. Every other code only shows the server message. Both
                                    // paths close the menu.
                                    if (code == 1) {
                                        String token_new = json.optJSONObject("data").optString("token");
                                        SharedPreferenceUtil.savePreference(mContext, "token", token_new);
                                        ToastUtil.showInfo(mContext,msg);
                                        ((Activity) mContext).finish();
                                    }else {
                                        ToastUtil.showInfo(mContext,msg);
                                        ((Activity) mContext).finish();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results are forwarded whenever a Facebook bind was started, whatever the
        // request code. Google results are matched by RC_SIGN_IN.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_SIGN_IN) {
            onGoogleLoginResult(data);
        }

    }

    private void googleBind() {
        // Starts the Google account picker; its result is handled by onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /***
     * google登录配置初始化
     */
    public void initGoogleLogin(Context context) {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(DataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    private void onGoogleLoginResult(Intent data) {
        // Reads the account from the result intent. getResult throws ApiException when sign-in
        // failed or was cancelled, which sends control to the catch block.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // The account's ID token is sent as id_token with channel_id "1"; the rest of the
            // request matches the Facebook bind.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String idToken = account.getIdToken();

            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("id_token", idToken);
            params.put("name", userName);
            params.put("channel_id", "1");
            params.put("login_channel", login_channel);
            BawishUrlHttpUtil.post(Constant.DATA_SDK_BINDTHIRDUSER, params, new BawishCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(int code, String msg) {
                    L.e("请求结果", msg);
                    ToastUtil.showNetwork(mContext);
                }

                @Override
                public void onResponseData(String result) {
                    L.e("请求 返回  onGoogleLoginResult   -- >" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // Code 1 saves the new token and closes the menu. Code 6 shows the message
                        // and closes the menu. Any other code shows the message and leaves the
                        // menu open, so the user can try again.
                        if (code == 1) {
                            String token_new = json.optJSONObject("data").optString("token");
                            SharedPreferenceUtil.savePreference(mContext, "token", token_new);
                            ToastUtil.showInfo(mContext, msg);
                            ((Activity) mContext).finish();
                        }else if (code==6){
                            ToastUtil.showInfo(mContext, msg);
                            ((Activity) mContext).finish();
                        } else {
                            ToastUtil.showInfo(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (ApiException e) {
            // A failed Google sign-in shows the Google service message, logs the error and stops
            // any loading view; the bind state stays as it was.
            Toast.makeText(mContext, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            Log.w(TAG, "Google sign in failed", e);
            BawishLoadView.stopLoading(3);
        }
    }
}
