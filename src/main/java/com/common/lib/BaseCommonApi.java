/*
 * Serves as the SDK's implementation of BaseApi and ties together manifest configuration, device
 * data, third-party login, Google Play Billing, analytics and the game server's HTTP endpoints.
 * initData reads meta-data into the DataStore singleton and starts AppsFlyer, the Facebook logger
 * and Firebase/Google sign-in, so it has to run before almost everything else. A payment runs
 * initGooglePay, then querySkuDetails, saveProductInfo, googlePay and getDeveloperPayload, which
 * opens a server order and launches billing. purchasesUpdatedListener then consumes each purchase
 * through handlePurchase, and consumeGoods verifies it with checkNewGoogleOrder. Every login
 * channel posts to one login endpoint, and saveLoginResult caches the token, its expiry and the
 * raw response in SharedPreferences for bawishcheckIsLogin to reuse.
 */
package com.common.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.common.lib.bawishentity.ActiveUrlInfo;
import com.common.lib.bawishentity.BawishGameParams;
import com.common.lib.bawishentity.BawishGiftInfo;
import com.common.lib.bawishentity.BawishSdkBeanGiftInfo;
import com.common.lib.bawishentity.BawishNaverUserMessageBean;
import com.common.lib.bawishentity.BawishProductData;
import com.common.lib.bawishentity.BawishRoleInfo;
import com.common.lib.bawishentity.BawishServiceInfo;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishentity.DeviceInfo;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.CheckLoginStatusListener;
import com.common.lib.bawishlistener.FaceBookLoginListener;
import com.common.lib.bawishlistener.FloatAccountChangeListner;
import com.common.lib.bawishlistener.LogoutListener;
import com.common.lib.bawishlistener.NaverLoginListener;
import com.common.lib.bawishlistener.NaverUserMessageListener;
import com.common.lib.bawishlistener.OnPayListener;
import com.common.lib.bawishlistener.PayListener;
import com.common.lib.bawishlistener.ServiceLoginListener;
import com.common.lib.bawishlistener.SubmitRoleinfoListener;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishpopupwindow.BawishExitDialog;
import com.common.lib.bawishsdk.BawishAnnouncementActivity;
import com.common.lib.bawishsdk.BawishGuideActivity;
import com.common.lib.bawishsdk.BawishMenuActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishsdk.Constant;
import com.common.lib.bawishsdk.GameAction;
import com.common.lib.bawishsdk.GooglePayActivity;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.CommonUtil;
import com.common.lib.bawishutils.DeviceUtil;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.FirebaseUtil;
import com.common.lib.bawishutils.FloatMenuManager;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.MD5Tool;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.common.lib.bawishutils.VersionUtil;
import com.common.lib.bawishwidget.BawishFloatWindowMgr;
import com.common.lib.bawishwidget.BawishLoadView;
import com.common.lib.bawishwidget.giftbagwidget.BawishFloatMenuGiftbag;
import com.common.lib.bawishwidget.giftbagwidget.BawishSdkRoundView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-payment state lives in instance fields: billing client, last SKU, consumer data, pay
 * listener and retry counters. Session-wide data lives in DataStore and SharedPreferences. Only
 * the instance that ran querySkuDetails holds the payListener and cosumerData that the purchase
 * callbacks use.
 */
public class BaseCommonApi implements BaseApi {

    /**
     * Request code that googleLogin passes to startActivityForResult. The host activity's
     * onActivityResult must compare against this value to pick out the Google sign-in result.
     */
    public static final int RC_SIGN_IN = 9001;
    private static final String TAG = "Google Login";
    public int firstPay;
    /**
     * Set only in initGoogleAuth. firebaseAuthWithGoogle, handleFacebookAccessToken and onStart
     * call methods on it directly, so they require initData (or initGoogleAuth) to have run first.
     */
    public FirebaseAuth mAuth;
    ServiceConnection mServiceConn;
    /**
     * Assigned by initData and initGoogleAuth. googleLogout and both Firebase sign-in listeners
     * cast it to Activity, so those paths need the context given at init to be an Activity.
     */
    public Context mContext;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Replaced by each facebookLogin call. onFacebookResult forwards activity results only while
     * it is non-null, so Facebook results are dropped until facebookLogin has run once.
     */
    private CallbackManager callbackManager;
    /**
     * Built in initGooglePay and null until then. queryPurchases and queryAndConsumePurchase call
     * it without a null check.
     */
    private BillingClient billingClient;
    /**
     * Holds the first SkuDetails from the latest querySkuDetails response. getDeveloperPayload
     * later launches the billing flow with it, so the order request and the SKU shown to the user
     * come from the same query.
     */
    SkuDetails skuDetails = null;
    /**
     * Filled from the order response's pay_token in getDeveloperPayload and sent back as
     * developer_payload in checkNewGoogleOrder. A verification that runs before any order was
     * created sends the empty string.
     */
    public String developerPayload = "";
    public String product_price;
    /**
     * One counter shared by checkGoogleOrder, checkNewGoogleOrder and checkOneStoreOrder. Each
     * network failure raises it, and initGooglePay is the only place that resets it to 0.
     */
    public int retryTimes = 0;
    /**
     * These three fields are captured by querySkuDetails and initGooglePay and read later inside
     * asynchronous billing callbacks. The callbacks therefore act on whichever values were stored
     * most recently.
     */
    private CosumerData cosumerData;
    private Context payContext;
    private PayListener payListener;
    /**
     * Profile endpoint that getNaverLoginUserMessage calls with the current Naver access token.
     */
    private String naverUrl = "https://openapi.naver.com/v1/nid/me";
    public OAuthLogin mOAuthLoginModule;

    /**
     * Called by the billing library after launchBillingFlow. On OK with a non-null list it reports
     * success and analytics using the price DataStore got from the order response, then consumes
     * each purchase. A user cancel and every other code both call payerror, show the same toast
     * and close GooglePayActivity.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                L.e(TAG, "onPurchasesUpdated: 支付成功");
                // Double.valueOf throws on an empty string, so paysuccess is skipped when no price
                // was stored. For example, a server price of "4.99" reaches the listener as 4.99.
                if (!TextUtils.isEmpty(DataStore.getInstance().getProduct_price())) {
                    payListener.paysuccess(Double.valueOf(DataStore.getInstance().getProduct_price()));
                }
                // The analytics calls below always report the currency as "USD", whatever currency
                // the SKU had.
                AnalyticsUtils.getInstance().complete_purchase(mContext, DataStore.getInstance().getProduct_price(), "USD", 1);
                AnalyticsUtils.getInstance().payfirebase(mContext, DataStore.getInstance().getProduct_price());
                AdjustUtils.dataReport(AdConfig.PAYING_USERS);
                // ad_report comes from the activation response stored by bawishactive. When it is
                // 1, the Adjust purchase report is sent with the product_price field and the order
                // id from getDeveloperPayload.
                if (1 == DataStore.getInstance().getUrlData().getAd_report()) {
                    AdjustUtils.payReport(product_price, "USD", AdConfig.IN_APP_PURCHASE, DataStore.getInstance().getOrderId());
                }
                // first_pay is stored by getDeveloperPayload from the order response. A value of 1
                // additionally triggers firstPaySuccess after the regular paysuccess.
                if (1 == DataStore.getInstance().getFirstPay()) {
                    payListener.firstPaySuccess();
                }
                // Every purchase in the update is consumed, and verification starts only once
                // consumption succeeds.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
                AppManager.getAppManager().finishActivity(GooglePayActivity.class);
            } else {
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
                AppManager.getAppManager().finishActivity(GooglePayActivity.class);
            }
        }
    };

    /**
     * Reads an int under "RESPONSE_CODE" from the message bundle and sends any non-OK code to
     * ongetProductInfoError. The no-argument Handler constructor binds to the looper of the thread
     * that builds this object.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getInt returns 0 when the key is absent, and 0 equals BillingResponseCode.OK, so a
            // message without the key is ignored.
            int responseCode = msg.getData().getInt("RESPONSE_CODE");
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                ongetProductInfoError(responseCode);
            }
        }
    };

    @Override
    public void initData(Context context) {
        mContext = context;
        // setContext and saveConfigParams must run before the other inits, because initAppsFlyer
        // and initGoogleLogin read the AppsFlyer key and Google client id that saveConfigParams
        // puts into DataStore.
        if (DataStore.getInstance().getGameParams() == null) {
            DataStore.getInstance().setContext(context);
            saveConfigParams(context);
            initAppsFlyer(context);
            initFaceBookLogger(context);
            initGoogleAuth(context);
        }
    }

    /**
     * Creates the Facebook AppEventsLogger only when DataStore has none, so repeated calls keep
     * the existing logger.
     */
    private void initFaceBookLogger(Context context) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            DataStore.getInstance().setFbLogger(logger);
        }
    }

    /**
     * Copies manifest meta-data into DataStore and builds the DeviceInfo and BawishGameParams used
     * by every later request. Every local starts empty, so values stay empty strings if the
     * meta-data lookup fails.
     */
    public void saveConfigParams(Context context) {
        String pid = "";
        String baseUrl = "";
        String gid = "";
        String googleClientId = "";
        String afDevKey = "";

        String naverClientId = "";
        String naverClientSecret = "";
        String naverClientName = "";
        String oneStorePublicKey = "";
        String aiHelpAppkey = "";
        String aiHelpAppId = "";
        String sandBoxMode = "";
        String aiHelpDomain = "";
        String platformId = "";
        String aggregatePayId = "";
        String weChatWapPay = "";
        // Logging stays on unless meta-data explicitly says otherwise or the lookup never runs.
        boolean showLog = true;
        try {
            // Without GET_META_DATA, ApplicationInfo.metaData would be null and every value below
            // would keep its default.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // String concatenation turns a missing key into the text "null" rather than a null
                // reference. For example, an absent PID entry is stored as "null".
                pid = pid + appInfo.metaData.get("PID");
                gid = gid + appInfo.metaData.get("GID");
                googleClientId = googleClientId + appInfo.metaData.get("GOOGLE_CLIENT_ID");
                afDevKey = afDevKey + appInfo.metaData.get("AF_DEV_KEY");
                naverClientId = naverClientId + appInfo.metaData.get("NAVER_CLIENT_ID");
                naverClientSecret = naverClientSecret + appInfo.metaData.get("NAVER_CLIENT_SECRET");
                naverClientName = naverClientName + appInfo.metaData.get("NAVER_CLIENT_NAME");

                oneStorePublicKey = oneStorePublicKey + appInfo.metaData.get("ONE_STORE_PUBLIC_KEY");

                aiHelpAppkey = aiHelpAppkey + appInfo.metaData.get("AIHELP_APPKEY");
                aiHelpAppId = aiHelpAppId + appInfo.metaData.get("AIHELP_APPID");
                aiHelpDomain = aiHelpDomain + appInfo.metaData.get("AIHELP_DOMAIN");
                // Appending "" converts any meta-data type, including integers, to text, and
                // likewise turns an absent key into "null".
                platformId = appInfo.metaData.get("PLATFROM_ID") + "";
                aggregatePayId = appInfo.metaData.get("AGGREGATE_PAY_CODE") + "";
                sandBoxMode = appInfo.metaData.get("SAND_BOX_MODE") + "";
                weChatWapPay = appInfo.metaData.get("SAND_BOX_MODE") + "";
                baseUrl = appInfo.metaData.get("DEBUG_MODE") + "";

                // Only the exact text "1" selects the test host. Any other value, including "null"
                // for a missing key, selects the production host.
                baseUrl = baseUrl.equals("1") ? "http://test-api.demo-sdk.example/" : "https://api.demo-sdk.example/";
                // Only "0" turns logging off. An integer meta-data value of 0 also concatenates to
                // "0", so it disables logging too.
                showLog = !(appInfo.metaData.get("SHOW_LOG") + "").equals("0");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, all config values keep their defaults, and baseUrl
            // stays empty because the host choice above is skipped.
            e.printStackTrace();
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        BawishGameParams gameParams = new BawishGameParams();
        gameParams.setPid(pid);
        gameParams.setGid(gid);

        // Version, manufacturer, model, Android ID and OS version are gathered once here. Later
        // requests read them back through DataStore, for example in addDeviceMessage and
        // getDeveloperPayload.
        deviceInfo.setVersion(VersionUtil.versionName(context));
        deviceInfo.setRefer("android");
        deviceInfo.setDevice_manufacturer(DeviceUtil.getManufacturer());
        deviceInfo.setDevice_model(DeviceUtil.getModel());
        deviceInfo.setDevice_id(DeviceUtil.getAndroidId(context));
        deviceInfo.setSystem_version(DeviceUtil.getSystemVersion());
        // Applies the logging switch to L right away, so the remaining init steps already follow
        // it.
        L.setProLog(showLog);

        // The DataStore setters return the store, so the whole configuration is written in one
        // chain.
        DataStore.getInstance()
                .setDeviceInfo(deviceInfo)
                .setGameParams(gameParams)
                .setGoogleClientId(googleClientId)
                .setAfDevKey(afDevKey)
                .setNaverClientId(naverClientId)
                .setNaverClientSecret(naverClientSecret)
                .setNaverClientName(naverClientName)
                .setOneStorePublicKey(oneStorePublicKey)
                .setAiHelpAppkey(aiHelpAppkey)
                .setAiHelpAppId(aiHelpAppId)
                .setAiHelpDomain(aiHelpDomain)
                .setBaseUrl(baseUrl)
                .setPlatformId(platformId)
                .setAggregatepayId(aggregatePayId)
                .setSandBoxMode(sandBoxMode)
                .setWeChatWapPay(weChatWapPay)
                .setShowLog(showLog);
    }

    /**
     * Starts AppsFlyer with the dev key stored by saveConfigParams, so it must run after that
     * method. The conversion listener only logs what it receives.
     */
    private void initAppsFlyer(Context context) {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(DataStore.getInstance().getAfDevKey(), conversionDataListener, context.getApplicationContext());
        // Every install reports the same fixed customer user id to AppsFlyer.
        AppsFlyerLib.getInstance().setCustomerUserId("DemoGame");
        String android_id = DeviceUtil.getGUID(context);
        AppsFlyerLib.getInstance().setAndroidIdData(android_id);
        // Casting getApplicationContext to Application works because an app's application context
        // is its Application object.
        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext());
    }

    /**
     * Registers a separate conversion listener whose only action is logging attribution failures.
     * The other callbacks are intentionally empty.
     */
    public void addConversionListener(Context context) {
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyerLib", "error onAttributionFailure : " + errorMessage);
            }
        });
    }

    /**
     * Retry counter shared by both bawishactive overloads and getSwitch. Each failure raises it,
     * and a retry is scheduled only while it stays below 3. For example, the first failure gives 1
     * and a retry, the second gives 2 and a retry, and the third gives 3 with no retry, so all
     * three methods together get at most two delayed retries per instance.
     */
    public int label = 0;

    @Override
    public void bawishactive(final String adid, final ActiveListener listener) {
        DataStore.getInstance().getDeviceInfo().setAdid(adid);
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("isPortait", "1");
        BawishUrlHttpUtil.post(Constant.DATA_ACTIVE, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回", errorMessage);
                // initError fires on every failure, even when a retry follows, so a listener can
                // receive initError one or more times and then initSuccess.
                listener.initError();
                label++;
                if (label < 3) {
                    // new Handler() binds to the looper of the thread running this callback, so
                    // the retry runs one second later on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bawishactive(adid, listener);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onResponseData(String responseText) {
                if (responseText != null) {
                    L.e("请求返回激活   --- > ", responseText);
                    ActiveUrlInfo info = FastJson.pareseObject(responseText, ActiveUrlInfo.class);
                    // The URL data is replaced before the listener is notified, so the listener
                    // already sees the new switches.
                    DataStore.getInstance().setUrlData(info.getData());
                    // The logger is created here if it is missing, so the activation event logged
                    // below always has a logger.
                    if (DataStore.getInstance().getFbLogger() == null) {
                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        DataStore.getInstance().setFbLogger(logger);
                    }
                    if (info.getCode() == 1) {
                        listener.initSuccess(DataStore.getInstance().getUrlData().getVersion_update());
                    } else {
                        listener.initError();
                    }
                    // The activation event is logged for every non-null response, whatever its
                    // code.
                    DataStore.getInstance().getFbLogger().logEvent("fb_mobile_activate_app");
                } else {
                    listener.initError();
                    L.e("请求返回", "返回空");
                }
            }
        });
    }

    @Override
    public void bawishactive(final ActiveListener listener, final Activity context) {
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("isPortait", "1");
        BawishUrlHttpUtil.post(Constant.DATA_SDK_GETSWITCHSTATE, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回", errorMessage);
                listener.initError();
                label++;
                if (label < 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bawishactive(listener, context);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onResponseData(String responseText) {
                if (responseText != null) {
                    L.e("请求返回激活   --- > ", responseText);
                    ActiveUrlInfo info = FastJson.pareseObject(responseText, ActiveUrlInfo.class);
                    DataStore.getInstance().setUrlData(info.getData());
                    if (DataStore.getInstance().getFbLogger() == null) {
                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        DataStore.getInstance().setFbLogger(logger);
                    }

                    // The "clear" preference marks that the wipe has already run on this device.
                    String tokens = (String) SharedPreferenceUtil.getPreference(context, "token", "");
                    String clear = (String) SharedPreferenceUtil.getPreference(context, "clear", "");
                    // The wipe runs only while "clear" is empty and a token is stored. It then
                    // resets login state, empties the three login preferences, removes both
                    // floating views and writes "clear". With no stored token the flag stays unset
                    // and the check repeats on the next activation.
                    if (TextUtils.isEmpty(clear)) {
                        L.e(TAG, "onResponseData: clear -- > ");
                        if (!TextUtils.isEmpty(tokens)) {
                            L.e(TAG, "onResponseData: token  --- >为空");
                            DataStore.getInstance().setLogin(false);
                            SharedPreferenceUtil.savePreference(context, "token_expire", 0L);
                            SharedPreferenceUtil.savePreference(context, "token", "");
                            SharedPreferenceUtil.savePreference(context, "key_login_res", "");
                            FloatMenuManager.getInstance().destroyFloatView();
                            BawishFloatMenuGiftbag.getInstance().destroyFloatView();
                            SharedPreferenceUtil.savePreference(context, "clear", "clear");
                        }
                    }
                    // getSwitch runs on every non-null response, before the listener hears the
                    // result code.
                    getSwitch(context);
                    if (info.getCode() == 1) {
                        listener.initSuccess(DataStore.getInstance().getUrlData().getVersion_update());
                    } else {
                        listener.initError();
                    }
                    DataStore.getInstance().getFbLogger().logEvent("fb_mobile_activate_app");
                } else {
                    listener.initError();
                    L.e("请求返回", "返回空");
                }
            }
        });
    }

    /**
     * Counts getSwitch calls made while an advertising id is still missing. It is never reset, so
     * the fallback to the Android ID happens at most once per instance.
     */
    public int numbertype = 0;

    /**
     * Collects the Adjust adid and the Google advertising id, then posts them to the activation
     * endpoint. While either id is missing it starts a thread that calls getSwitch again after one
     * second, but the current call does not stop: it still stores the adid it has and posts. For
     * example, with numbertype at 1 and 2 it retries, and at 3 it stores the Android ID as adid.
     */
    public void getSwitch(final Activity context) {

        DataStore instance = DataStore.getInstance();
        String adid = Adjust.getAdid();
        // gdid fetches in the background, so the preference read just below may still hold the
        // value saved by an earlier call or be empty.
        gdid(context);
        String google_adid = (String) SharedPreferenceUtil.getPreference(context, "google_adid", "");
        L.e("adid --- > " + adid);
        if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(google_adid)) {
            numbertype++;
            if (numbertype < 3) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            getSwitch(context);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // Only the Adjust adid gets the Android ID fallback. google_adid keeps whatever
                // the preference holds.
                adid = DeviceUtil.getAndroidId(context);
            }
        }
        instance.getDeviceInfo().setAdid(adid);
        // APP_LAUNCH is reported on every getSwitch call that ends with a non-empty adid,
        // including the retries.
        if (!TextUtils.isEmpty(instance.getDeviceInfo().getAdid())) {
            L.e("adid --- 不等于空");
            AdjustUtils.dataReport(AdConfig.APP_LAUNCH);
        }

        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("isPortait", "1");
        // The preference is read again just before posting, in case gdid finished while the checks
        // above ran.
        String google_adids = (String) SharedPreferenceUtil.getPreference(context, "google_adid", "");
        params.put("google_adid", google_adids);
        // The response body is only logged. Failures share the label counter with bawishactive.
        BawishUrlHttpUtil.post(Constant.DATA_ACTIVE, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回", errorMessage);
                label++;
                if (label < 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSwitch(context);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onResponseData(String responseText) {
                Log.e(TAG, "onResponseData:response-- >  " + responseText);
            }
        });
    }

    /**
     * Calls AdvertisingIdClient.getAdvertisingIdInfo on a new thread, because that call blocks and
     * may not run on the main thread. A successful result is stored under "google_adid". Any of
     * the three exceptions is only printed and leaves the stored value unchanged.
     */
    public void gdid(final Activity context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    SharedPreferenceUtil.savePreference(context, "google_adid", adid);
                    Log.e(TAG, "run:  getPreference  ---  > " + SharedPreferenceUtil.getPreference(context, "google_adid", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Request code given to startUpdateFlowForResult. The activity's onActivityResult sees it when
     * the update flow ends.
     */
    private static final int REQUEST_CODE = 0;

    @Override
    public void checkUpdate(final Activity activity) {
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            int updateType;
            // updateType is assigned inside the right-hand side of the &&, so it is definitely set
            // whenever the if body runs.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&// 更新可用
                    appUpdateInfo.isUpdateTypeAllowed(updateType = AppUpdateType.IMMEDIATE)) {// 允许立即更新
                //appUpdateInfo，一个可以查询更新进度的返回对象
                try {
                    /*
                     * 发送更新请求
                     * AppUpdateType.FLEXIBLE非阻塞式更新，IMMEDIATE用户必须确认后才能使用app
                     */
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void bawishshowGigtBag(Activity activity) {
        getCommentGift(activity);
    }

    /**
     * Posts the saved token and the app version (sent as ver, ver2 and build) to the comment-gift
     * endpoint. On code 1 it stores the gift info and comment code and tips, then decides whether
     * to show the round gift view. This method only reads or resets the local giftcode counter and
     * never raises it.
     */
    public void getCommentGift(final Activity activity) {

        String token = (String) SharedPreferenceUtil.getPreference(activity, "token", "");
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("token", token);
        params.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        params.put("build", DataStore.getInstance().getDeviceInfo().getVersion());
        params.put("ver", DataStore.getInstance().getDeviceInfo().getVersion());
        BawishUrlHttpUtil.post(Constant.DATA_SDK_IOSCOMMENT, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求结果", errorMessage);
                ToastUtil.showNetwork(activity);
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求结果GiftBagUtils  response--  >  ", responseText);
                try {
                    JSONObject json = new JSONObject(responseText);
                    int code = json.optInt("code");
                    if (code == 1) {
                        BawishGiftInfo giftInfo = FastJson.pareseObject(responseText, BawishGiftInfo.class);
                        DataStore.getInstance().setGiftInfo(giftInfo);
                        BawishSdkBeanGiftInfo.getInstance().setComment_code(giftInfo.getData().getCode());
                        BawishSdkBeanGiftInfo.getInstance().setComment_remark(giftInfo.getData().getTips());
                        String clear = giftInfo.getData().getClear();
                        // A clear value of "1" from the server resets the local counter to 0
                        // before the comparison below.
                        if ("1".equals(clear)) {
                            SharedPreferenceUtil.savePreference(activity, "giftcode", 0);
                        }
                        // The cast to int assumes giftcode was saved as an Integer, as the reset
                        // just above does.
                        int giftcode = (int) SharedPreferenceUtil.getPreference(activity, "giftcode", 0);
                        Log.e(TAG, "onResponseData: giftcode  --- >" + giftcode);
                        Log.e(TAG, "onResponseData: giftInfo.getData().getIs_show()  ----   >  " + giftInfo.getData().getIs_show());
                        // Worked example: pop_times "3" with giftcode 1 gives 1 < 3, so the view
                        // is shown if is_show is "1". An after_hide of "5" closes it after 5000
                        // ms.
                        int popTimes = Integer.valueOf(DataStore.getInstance().getGiftInfo().getData().getPop_times());
                        if (giftInfo.getData().getIs_show().equals("1") && giftcode < popTimes) {
                            Log.e(TAG, "onResponseData: 显示");
                            BawishSdkRoundView.getInstance().showRoundView(activity);
                            int afterHideTime = Integer.valueOf(giftInfo.getData().getAfter_hide()) * 1000;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    BawishSdkRoundView.getInstance().closeRoundView(activity);
                                }
                            }, afterHideTime);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void bawishhideGigtBag(Activity activity) {
        BawishSdkRoundView.getInstance().closeRoundView(activity);
    }

    @Override
    public void destroySDK() {
        FloatMenuManager.getInstance().destroyFloatView();
        DataStore.getInstance().clearData();
    }

    @Override
    public void initGooglePay(Context context) {
        payContext = context;
        retryTimes = 0;
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        queryAndConsumePurchase();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                L.e("google pay 初始化成功 ");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 消耗已购商品，成功后向服务器校验订单
     */
    private void handlePurchase(final Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        new JSONObject(purchase.getOriginalJson()).optString("orderId");
                        DataStore.getInstance().getProductData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server gets the original purchase JSON and its signature, plus the
                    // cosumerData stored by the last querySkuDetails and the product data stored
                    // by saveProductInfo.
                    consumeGoods(payContext, purchaseToken, purchase.getOriginalJson(), purchase.getSignature(),
                            cosumerData, DataStore.getInstance().getProductData(), new OnPayListener() {
                                @Override
                                public void onSuccess(String responseText) {
                                    AppManager.getAppManager().finishActivity(GooglePayActivity.class);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMessage) {
                                    AppManager.getAppManager().finishActivity(GooglePayActivity.class);
                                }
                            });
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Saves the consumer data and pay listener for the later callbacks, processes any outstanding
     * purchases, then queries details for a single in-app product id. queryPurchases runs before
     * the null check below, so initGooglePay must have been called first.
     */
    public void querySkuDetails(final Activity context, String productId, CosumerData cosumerData, PayListener payListener) {
        this.cosumerData = cosumerData;
        this.payListener = payListener;
        queryPurchases();
        if (billingClient != null) {
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                    // The SKU callback may arrive off the main thread, so toasting and saving the
                    // product move to the UI thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                // Only one id is queried, so the first entry is the requested
                                // product. saveProductInfo then starts the payment.
                                skuDetails = skuDetailsList.get(0);
                                saveProductInfo(skuDetails);
                            } else {
                                Toast.makeText(payContext, R.string.produce_id_not_config, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(payContext, R.string.Google_Pay_initialization_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-queries owned in-app purchases and passes each one through handlePurchase, so purchases
     * left unconsumed are consumed and verified. The readiness check only logs and the query is
     * sent anyway. Error results call payListener, which querySkuDetails must have set.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            L.i(TAG, "queryPurchases: BillingClient is not ready");
        }
        L.i(TAG, "queryPurchases: INAPP");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // An OK result with an empty list runs the loop zero times and reports nothing to
                // the listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    L.e(TAG, "queryPurchases  : 支付成功");
                    L.i(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    payListener.payerror();
                    Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
                } else {
                    payListener.payerror();
                    Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 查询历史购买记录，消耗已支付的商品
     */
    private void queryAndConsumePurchase() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && records != null) {
                    for (PurchaseHistoryRecord record : records) {
                        try {
                            Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Cases 1 to 8 match the numeric values of BillingClient.BillingResponseCode; for example, 7
     * is ITEM_ALREADY_OWNED. Whatever the code, owned purchases are queried again and
     * GooglePayActivity is closed. Codes outside 1 to 8 skip the toast.
     */
    private void ongetProductInfoError(int responseCode) {
        switch (responseCode) {
            case 1:
                Toast.makeText(payContext, R.string.user_cancel, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(payContext, R.string.please_check_net, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(payContext, R.string.type_not_support, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(payContext, R.string.product_not_sale_yet, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(payContext, R.string.params_error, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(payContext, R.string.seriousness_error, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(payContext, R.string.already_owned, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(payContext, R.string.not_own_product, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        L.e("--->支付", "response:" + responseCode);
        queryGoods(payContext);
        AppManager.getAppManager().finishActivity(GooglePayActivity.class);
    }

    /**
     * Copies the SKU into a BawishProductData in DataStore and immediately starts the payment with
     * its id. The amount is stored in micros as text; for example, a 4.99 price becomes "4990000".
     * Any exception while building the data is swallowed, and then no payment starts.
     */
    private void saveProductInfo(SkuDetails details) {
        // A null SKU ends the flow with a toast and closes the pay screen.
        if (details == null) {
            Toast.makeText(payContext, R.string.produce_id_not_config, Toast.LENGTH_SHORT).show();
            AppManager.getAppManager().finishActivity(GooglePayActivity.class);
            return;
        }
        try {
            String sku = details.getSku();
            String price = details.getPrice();
            String title = details.getTitle();
            String priceAmount = "" + details.getPriceAmountMicros();
            String priceCurrencyCode = details.getPriceCurrencyCode();
            BawishProductData productData = new BawishProductData();
            productData.setId(sku);
            productData.setPrice(price);
            productData.setTitle(title);
            productData.setPrice_amount(priceAmount);
            productData.setPrice_currency_code(priceCurrencyCode);
            DataStore.getInstance().setProductData(productData);
            googlePay(payContext, DataStore.getInstance().getProductData().getId());
        } catch (Exception e) {
        }
    }

    @Override
    public void sdkLogin(Activity activity) {
    }

    @Override
    public void sdkRegister(Activity activity) {
    }

    @Override
    public void emailVerify(Activity activity) {
    }

    @Override
    public void sdkPay(Activity activity, String productId, CosumerData data) {

    }

    @Override
    public void googlePay(Context context, String productId) {
        getDeveloperPayload(context, productId);
    }

    /**
     * 语言转换
     *
     * @param context
     * @param type    zh_CN:中文简体；zh_TW:中文繁体；en_US:英文
     */
    @Override
    public void languageSwitch(Context context, String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("zh_CN") || type.equals("zh_TW")
                    || type.equals("en_US")) {
                Store.setLanguageLocal(context, type);
                Intent intent = new Intent("com.example.action");
                intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 生成游戏开发者的payload
     *
     * @param productId
     */
    private void getDeveloperPayload(Context context, String productId) {
        BawishLoadView.showLoading(context);

        BawishProductData bawishProductData = DataStore.getInstance().getProductData();

        if (DataStore.getInstance().getUserInfo() == null) {
            Toast.makeText(context, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            AppManager.getAppManager().finishActivity(GooglePayActivity.class);
            return;
        }
        UserInfo.DataBean userInfo = DataStore.getInstance().getUserInfo();

        if (DataStore.getInstance().getCosumerData() == null) {
            Toast.makeText(context, R.string.role_info_not_find, Toast.LENGTH_SHORT).show();
            AppManager.getAppManager().finishActivity(GooglePayActivity.class);
            return;
        }
        CosumerData cosumerData = DataStore.getInstance().getCosumerData();

        Map<String, String> param = UrlUtil.getUrlDataParams();
        param.put("user_id", userInfo.getId());
        param.put("token", userInfo.getToken());
        param.put("gid", cosumerData.getGame_id());
        param.put("cp_sid", cosumerData.getCpsid());
        param.put("role_id", cosumerData.getRole_id());
        param.put("role_name", cosumerData.getRole_name());
        param.put("product_id", bawishProductData.getId());
        param.put("product_name", bawishProductData.getTitle());
        param.put("extension", cosumerData.getExtension());
        param.put("adid", DataStore.getInstance().getDeviceInfo().getAdid());
        param.put("pay_channel_id", "1");
        double priceAmount;
        try {
            // price_amount holds micros, so "4990000" is sent as "4990000.0". If the conversion
            // throws, "0.0" is sent.
            priceAmount = CommonUtil.getDoubleValue(bawishProductData.getPrice_amount());
        } catch (Exception e) {
            priceAmount = 0;
            e.printStackTrace();
        }
        param.put("price_amount", priceAmount + "");
        param.put("product_price", bawishProductData.getPrice());
        param.put("currency_code", bawishProductData.getPrice_currency_code());

        L.e("谷歌支付请求  --- >  " + param.toString());
        // device_id is added after the log line above, so the logged parameters do not include it.
        if (null != DataStore.getInstance() && null != DataStore.getInstance().getDeviceInfo()) {
            param.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
        }
        BawishUrlHttpUtil.post(Constant.DATA_PURCHASE_ORDERCHECKPAY, param, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("code=" + errorCode + "errorMessage" + errorMessage);
                ToastUtil.showNetwork(mContext);
                BawishLoadView.stopLoading(3, new BawishLoadView.DismissListener() {
                    @Override
                    public void dismiss() {
                        AppManager.getAppManager().finishActivity(GooglePayActivity.class);
                    }
                });
            }

            @Override
            public void onResponseData(String responseText) {
                BawishLoadView.stopLoading(2);
                L.e("请求返回", responseText);
                try {
                    JSONObject json = new JSONObject(responseText);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    try {
                        // On code 1 the pay token, first-pay flag, server price and order id go
                        // into DataStore, where purchasesUpdatedListener reads them. The context
                        // is cast to Activity for launchBillingFlow, so a non-Activity context
                        // ends in the inner catch.
                        if (code == 1 && null != context) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            developerPayload = jsonObject.optString("pay_token");
                            firstPay = jsonObject.optInt("first_pay");
                            product_price = jsonObject.optString("product_price");
                            String orderId = jsonObject.optString("order_id");
                            DataStore.getInstance().setDeveloperPayload(developerPayload);
                            DataStore.getInstance().setFirstPay(firstPay);
                            DataStore.getInstance().setProduct_price(product_price);
                            DataStore.getInstance().setOrderId(orderId);

                            BillingFlowParams billingFlowParams = BillingFlowParams
                                    .newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // The purchase outcome is delivered to purchasesUpdatedListener, not
                            // to this return value, which is only logged here.
                            BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                L.e(TAG, "onResponseData: 支付成功");
                            }
                        } else {

                            // Any code other than 1 shows a toast, re-queries owned purchases and
                            // closes the pay screen.
                            Toast.makeText(context, R.string.pendingintent_is_null, Toast.LENGTH_SHORT).show();
                            L.e("--->支付", "pendingIntent为空");
                            queryGoods(context);
                            AppManager.getAppManager().finishActivity(GooglePayActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 校验订单
     *
     * @param inappPurchaseData
     * @param inappDataSignature
     * @param cosumerData
     * @param productData
     * @param payListener
     */
    @Override
    public void checkGoogleOrder(final String inappPurchaseData, final String inappDataSignature, final CosumerData cosumerData, final BawishProductData productData, final OnPayListener payListener) {

        Map<String, String> param = new HashMap<>();
        param.put("inapp_purchase_data", inappPurchaseData);
        param.put("inapp_data_signature", inappDataSignature);
        param.put("consumer_data", FastJson.toJson(cosumerData).toString());
        param.put("product_data", FastJson.toJson(productData).toString());
        BawishUrlHttpUtil.post(Constant.DATA_PURCHASE_VERIFY, param, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回", errorCode + errorMessage);
                retryTimes++;
                // Starting from 0, failures raise the counter to 1 and 2 with a retry each time.
                // At 3 the error goes to onFailed, so at most three requests are made.
                if (retryTimes < 3) {
                    checkGoogleOrder(inappPurchaseData, inappDataSignature, cosumerData,
                            productData, payListener);
                } else {
                    payListener.onFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onResponseData(String responseText) {
                payListener.onSuccess(responseText);
                L.e("请求返回", responseText);
            }
        });
    }

    /**
     * Same verification as checkGoogleOrder but posts to the Google-pay verify endpoint and adds
     * the developer payload from the last order. It uses the same retry rule and shares
     * retryTimes.
     */
    public void checkNewGoogleOrder(final String inappPurchaseData, final String inappDataSignature, final CosumerData cosumerData, final BawishProductData productData, final OnPayListener payListener) {

        Map<String, String> param = new HashMap<>();
        param.put("inapp_purchase_data", inappPurchaseData);
        param.put("inapp_data_signature", inappDataSignature);
        param.put("consumer_data", FastJson.toJson(cosumerData).toString());
        param.put("product_data", FastJson.toJson(productData).toString());
        param.put("developer_payload", developerPayload);
        Log.e(TAG, "checkGoogleOrder: developerPayload"+developerPayload);
        BawishUrlHttpUtil.post(Constant.DATA_PURCHASE_GOOGLEPAYVERIFY, param, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回", errorCode + errorMessage);
                retryTimes++;
                if (retryTimes < 3) {
                    checkNewGoogleOrder(inappPurchaseData, inappDataSignature, cosumerData,
                            productData, payListener);
                } else {
                    payListener.onFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求返回", responseText);
                // onSuccess fires before the body is parsed, so the listener is notified even when
                // the code is not 1 or the JSON is invalid.
                payListener.onSuccess(responseText);
                try {
                    JSONObject json = new JSONObject(responseText);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 1) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        int pay_three = jsonObject.optInt("pay_three");
                        int user_purchase_3 = jsonObject.optInt("user_purchase_3");
                        // When the server sets user_purchase_3 to 1, an analytics event is logged
                        // with the product_price field from the last order.
                        if (1 == user_purchase_3) {
                            AnalyticsUtils.getInstance().purcahse_3rd(mContext, product_price);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 消耗商品
     *
     * @param token
     * @param inappPurchaseData
     * @param inappDataSignature
     */
    @Override
    public void consumeGoods(final Context context, final String token, final String inappPurchaseData,
                             final String inappDataSignature, final CosumerData cosumerData,
                             final BawishProductData productData, final OnPayListener payListener) {
        /** 消费商品成功后后,进行支付的校验处理  **/
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkNewGoogleOrder(inappPurchaseData, inappDataSignature, cosumerData, productData, payListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void queryGoods(Context context) {
        queryPurchases();
    }

    @Override
    public void paySuccess(double amount, String extra, String orderId) {
        AdjustUtils.payReport(String.valueOf(amount), extra, AdConfig.IN_APP_PURCHASE, orderId);
    }

    @Override
    public void bawishshowFloatView(Context context) {
        if (1 == DataStore.getInstance().getUrlData().getBall_switch() && Constant.IS_SHOW_FB) {
            BawishFloatWindowMgr.removeAllwin(context);
            BawishFloatWindowMgr.showSmallwin(context);
        }
    }

    @Override
    public void bawishhideFloatView(Context context) {
        BawishFloatWindowMgr.removeAllwin(context);
    }

    @Override
    public void googleLogin(Activity activity) {
        if (mGoogleSignInClient == null) {
            Toast.makeText(activity, R.string.google_not_init, Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(activity, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void initGoogleLogin(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(DataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void tokenSign(final GoogleSignInAccount account, final AppLoginListener listener, String tokenChannel, String uid) {
        Log.e(TAG, "tokenSign:idtoken--- >   " + !TextUtils.isEmpty(account.getIdToken()));
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("id_token", account.getIdToken());
        params.put("name", account.getDisplayName());
        params.put("email", account.getEmail());
        params.put("nickname", account.getGivenName());
        params.put("channel_id", tokenChannel);
        // A map holds one value per key, so this put replaces tokenChannel and the request always
        // carries channel_id "1".
        params.put("channel_id", "1");
        // The uid argument travels in the password field.
        params.put("password", uid);
        addDeviceMessage(params);
        BawishUrlHttpUtil.post(Constant.DATA_APP_LOGIN, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                ToastUtil.showNetwork(mContext);
                listener.onLoginFailed(errorCode, errorMessage);
                L.e("请求返回:", errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                listener.onLoginSuccess(responseText, 1, DataStore.getInstance().getUrlData().getBall_switch());

                L.e("请求返回:", responseText);
                saveLoginResult(responseText);
            }
        });
    }

    @Override
    public void fbTokenSign(final AppLoginListener listener, String tokenChannel, String uid) {
        Map<String, String> params = UrlUtil.getUrlDataParams();
        Profile profile = Profile.getCurrentProfile();
        String name = "";
        if (profile != null && profile.getName() != null) {
            name = profile.getName();

        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // AccessToken.getCurrentAccessToken returns null without a Facebook session, so this
        // method requires a completed Facebook login.
        params.put("id_token", accessToken.getToken());
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("id",accessToken.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("user_info", userInfo.toString());
        params.put("name", name);
        params.put("email", "");
        params.put("nickname", name);
        params.put("channel_id", "2");
        params.put("password", uid);
        addDeviceMessage(params);
        BawishUrlHttpUtil.post(Constant.DATA_APP_LOGIN, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回:", errorMessage);
                facebookLogout();
                listener.onLoginFailed(errorCode, errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求返回:", responseText);
                listener.onLoginSuccess(responseText, 1, DataStore.getInstance().getUrlData().getBall_switch());

                saveLoginResult(responseText);
            }
        });
    }

    @Override
    public void bawishcheckIsLogin(Context context, final AppLoginListener listener) {
        DataStore.getInstance().setAppLoginListener(listener);
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        L.e(TAG, "checkIsLogin: token   ---  >   " + !TextUtils.isEmpty(token));
        if (!TextUtils.isEmpty(token)) {
            long tokenExpire = (long) SharedPreferenceUtil.getPreference(context, "token_expire", 0L);
            if (tokenExpire != 0L && tokenExpire > System.currentTimeMillis() / 1000 + 24 * 60 * 60) {
                String response = (String) SharedPreferenceUtil.getPreference(context, "key_login_res", "");
                Log.e(TAG, "checkIsLogin:response   --- >  " + response);
                // If the cached response does not parse or has no data, neither the listener nor
                // the login page is triggered.
                UserInfo userInfo = FastJson.pareseObject(response, UserInfo.class);
                if (userInfo != null && userInfo.getData() != null) {
                    if (userInfo != null && userInfo.getData() != null) {
                        DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                    }
                    listener.onLoginSuccess(response, 1, DataStore.getInstance().getUrlData().getBall_switch());
                    if (userInfo != null && userInfo.getData() != null &&
                            userInfo.getData().getToken() != null && userInfo.getData().getId() != null) {
                        // After restoring the session, the token is refreshed on the server.
                        // refreshLoginToken also shows notices and the guide page.
                        refreshLoginToken(context, userInfo.getData().getToken(), userInfo.getData().getId());
                    }
                }
            } else {
                cleanLoginCache(context);
                BawishSDKOtherLoginActivity.Open((Activity) context);
            }
        } else {
            BawishSDKOtherLoginActivity.Open((Activity) context);
        }
    }

    @Override
    public void googleLogout() {
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            mAuth.signOut();
        }
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        String string = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    @Override
    public void firebaseAuthWithGoogle(final GoogleSignInAccount acct, final AppLoginListener listener, final String tokenChannel, final String uid) {
        L.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();
                            tokenSign(acct, listener, tokenChannel, uid);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * 第三方登录校验
     */
    public void validateIdToken(String idToken, final AppLoginListener listener) {
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("channel_id","5");
        params.put("id_token", idToken);
        addDeviceMessage(params);

        BawishUrlHttpUtil.post(Constant.DATA_APP_LOGIN, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                listener.onLoginFailed(errorCode, errorMessage);
                L.e("请求返回:", errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                listener.onLoginSuccess(responseText, 1, DataStore.getInstance().getUrlData().getBall_switch());
                saveLoginResult(responseText);
                L.e("请求返回:", responseText);
                saveLoginResult(responseText);
            }
        });
    }

    @Override
    public void facebookLogin(Activity activity, final FaceBookLoginListener listener) {
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(activity, R.string.google_not_init, Toast.LENGTH_SHORT).show();
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onFailed(error.getMessage());
            }
        });
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleFacebookAccessToken(AccessToken token, final AppLoginListener listener, String loginType) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            L.e(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();
                        } else {
                            L.e(TAG, task.getException().getMessage());

                        }


                    }
                });
    }

    @Override
    public void facebookLogout() {
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void bawishsetOnFloatAccountChangeListener(FloatAccountChangeListner listner) {
        DataStore.getInstance().setFloatAccountChangeListener(listner);
    }

    @Override
    public void webPay(Activity activity, CosumerData cosumerData) {
        if (DataStore.getInstance().getUserInfo() == null) {
            Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        new WebViewActivity.Builder().setContext(activity).setUrl(UrlUtil.addPayParams(DataStore.getInstance().getUrlData().getPay(), activity, cosumerData)).build();

    }

    @Override
    public void submitUserInfo(Context context, GameAction actionType, CosumerData cosumerData) {
        if (actionType == GameAction.CREATE_ROLE) {
            Map<String, Object> eventValue = new HashMap<>();
            afSetCosumerData(cosumerData, eventValue);
            AppsFlyerLib.getInstance().trackEvent(context, "af_create_role", eventValue);
            Bundle params = new Bundle();
            fbSetCosumerData(cosumerData, params);
            DataStore.getInstance().getFbLogger().logEvent("Create_role", params);
        } else if (actionType == GameAction.ENTER_SERVER) {
            Map<String, Object> eventValue = new HashMap<>();
            afSetCosumerData(cosumerData, eventValue);
            AppsFlyerLib.getInstance().trackEvent(context, "enterServer", eventValue);
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("enterServer", params);
        } else if (actionType == GameAction.TUTORIAL_COMPLETION) {
            Map<String, Object> eventValue = new HashMap<>();
            afSetCosumerData(cosumerData, eventValue);
            AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("fb_mobile_tutorial_completion", params);
        } else if(actionType ==GameAction.EVENT_2_DAYS_LOGIN){
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("2_days_login", params);
        } else if(actionType ==GameAction.EVENT_3_DAYS_LOGIN){
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("3_days_login", params);
        } else if(actionType ==GameAction.EVENT_7_DAYS_LOGIN){
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("7_days_login", params);
        } else if(actionType ==GameAction.EVENT_15_DAYS_LOGIN){
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("15_days_login", params);
        } else if(actionType ==GameAction.EVENT_30_DAYS_LOGIN){
            Bundle params = new Bundle();
            params.putString("role_id", cosumerData.getRole_id());
            params.putString("role_name", cosumerData.getRole_name());
            params.putString("cp_sid", cosumerData.getCpsid());
            DataStore.getInstance().getFbLogger().logEvent("30_days_login", params);
        } else {
            L.e("--->", "GameAction not found");
        }
    }

    /**
     * Copies the same three role fields into a Facebook Bundle. afSetCosumerData below does the
     * same for AppsFlyer's map.
     */
    private void fbSetCosumerData(CosumerData cosumerData, Bundle params) {
        params.putString("role_id", cosumerData.getRole_id());
        params.putString("role_name", cosumerData.getRole_name());
        params.putString("cp_sid", cosumerData.getCpsid());
    }

    private void afSetCosumerData(CosumerData cosumerData, Map<String, Object> eventValue) {
        eventValue.put("role_id", cosumerData.getRole_id());
        eventValue.put("role_name", cosumerData.getRole_name());
        eventValue.put("cp_sid", cosumerData.getCpsid());
    }

    @Override
    public void submitUserLevel(Context context, CosumerData cosumerData, int level) {
        Bundle params = new Bundle();
        fbSetCosumerData(cosumerData, params);
        params.putString("fb_level", "" + level);
        DataStore.getInstance().getFbLogger().logEvent("fb_mobile_level_achieved", params);

        Map<String, Object> eventValue = new HashMap<>();
        afSetCosumerData(cosumerData, eventValue);
        eventValue.put("af_level", level);
        AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved", eventValue);
    }

    @Override
    public void submitPayInfo(Context context, BawishProductData product) {
        commitPayEventWeb(product, context);
        logPurchaseEventWeb(product, context);
    }

    /**
     * af_revenue is the raw price_amount text. For a product built by saveProductInfo that is
     * micros; for example "4990000" for 4.99.
     */
    public void commitPayEventWeb(BawishProductData product, Context context) {
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("af_content_type", "inapp");
        eventValue.put("af_content_id", product.getId());

        eventValue.put("af_currency", product.getPrice_currency_code());
        eventValue.put("af_revenue", product.getPrice_amount());

        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
    }

    /**
     * Converts the amount to a double first, and skips the whole event when the conversion yields
     * -1.
     */
    public void commitPayEvent(BawishProductData product, Context context) {
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("af_content_type", "inapp");
        eventValue.put("af_content_id", product.getId());

        eventValue.put("af_currency", product.getPrice_currency_code());
        double price_amount = CommonUtil.getDoubleValue(product.getPrice_amount());
        if (price_amount == -1) {
            return;
        }
        eventValue.put("af_revenue", price_amount);

        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
    }

    /**
     * Parses price_amount as a whole number. "4990000" logs 4990000, while "4.99" throws
     * NumberFormatException and logs 0. Currency.getInstance throws for a currency code that is
     * not ISO 4217.
     */
    private void logPurchaseEventWeb(BawishProductData product, Context context) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            DataStore.getInstance().setFbLogger(logger);
        }


        String price_amount = product.getPrice_amount();
        Long amountLong = 0L;
        try {
            amountLong = Long.parseLong(price_amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        BigDecimal logAmount = BigDecimal.valueOf(amountLong);
        Currency logCurrency = Currency.getInstance(product.getPrice_currency_code());
        Bundle params = new Bundle();
        params.putString("content_type", "inapp");
        params.putString("content_id", product.getId());

        DataStore.getInstance().getFbLogger().logPurchase(logAmount, logCurrency, params);
    }

    /**
     * Same purchase log as logPurchaseEventWeb, but it keeps fractional amounts and skips logging
     * when the conversion yields -1.
     */
    public void logPurchaseEvent(BawishProductData product, Context context) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            DataStore.getInstance().setFbLogger(logger);
        }
        double price_amount = CommonUtil.getDoubleValue(product.getPrice_amount());
        if (price_amount == -1) {
            return;
        }
        BigDecimal logAmount = BigDecimal.valueOf(price_amount);
        Currency logCurrency = Currency.getInstance(product.getPrice_currency_code());
        Bundle params = new Bundle();
        params.putString("content_type", "inapp");
        params.putString("content_id", product.getId());

        DataStore.getInstance().getFbLogger().logPurchase(logAmount, logCurrency, params);
    }

    /**
     * 初始化Google Auth对象
     */
    public void initGoogleAuth(Context context) {
        mContext = context;
        mAuth = FirebaseAuth.getInstance();
        initGoogleLogin(context);
    }

    public void logLoginEvent(String userName) {
        if (DataStore.getInstance().getFbLogger() == null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            DataStore.getInstance().setFbLogger(logger);
        }
        Bundle params = new Bundle();
        params.putString("userName", userName);
        DataStore.getInstance().getFbLogger().logEvent("login", params);

    }

    /**
     * Signs out of Firebase whenever a user remains, so each start begins without a Firebase
     * session. It needs mAuth, so initGoogleAuth must have run.
     */
    public void onStart() {
        if (mAuth.getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
    }

    /**
     * 初始化网页登录对象
     */
    @Override
    public void initNaverLogin(Context context) {
        L.e("initNaver", "initNaverLogin");
        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(context, DataStore.getInstance().getNaverClientId(), DataStore.getInstance().getNaverClientSecret(),
                DataStore.getInstance().getNaverClientName());
    }

    /**
     * 网页登录
     */
    @Override
    public void naverLogin(Activity activity, final NaverLoginListener naverLoginListener) {
        if (mOAuthLoginModule != null) {
            mOAuthLoginModule.startOauthLoginActivity(activity, new OAuthLoginHandler() {
                @Override
                public void run(boolean success) {
                    if (success) {
                        String accessToken = mOAuthLoginModule.getAccessToken(mContext);
                        String refreshToken = mOAuthLoginModule.getRefreshToken(mContext);
                        long expiresAt = mOAuthLoginModule.getExpiresAt(mContext);
                        String tokenType = mOAuthLoginModule.getTokenType(mContext);
                        L.e("naverlogin", "expiresAt===" + expiresAt);
                        naverLoginListener.onSuccess(mOAuthLoginModule);
                    } else {
                        naverLoginListener.onFailed(mOAuthLoginModule);
                        String errorCode = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
                        String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);
                    }
                }
            });
        }
    }

    /**
     * 网页登出
     */
    @Override
    public void naverLogout() {
        if (mOAuthLoginModule != null) {
            mOAuthLoginModule.logout(mContext);
        }
    }

    /**
     * 获取网页信息
     */
    public void getNaverLoginUserMessage(Context context, final OAuthLogin oAuthLogin, final NaverUserMessageListener naverUserMessageListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = oAuthLogin.requestApi(context, oAuthLogin.getAccessToken(context), naverUrl);
                if (response != null) {
                    naverUserMessageListener.onGetMessageSuccess(response);
                } else {
                    naverUserMessageListener.onGetMessageFail();
                }
            }
        }).start();
    }

    /**
     * 网页登录
     */
    @Override
    public void naverTokenSign(String responseJson, String idToken, final AppLoginListener listener, String tokenChannel) {
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("id_token", idToken);
        BawishNaverUserMessageBean naverUserMessageBean = FastJson.pareseObject(responseJson, BawishNaverUserMessageBean.class);
        String name = naverUserMessageBean.getResponse().getName();
        params.put("name", name);
        params.put("email", naverUserMessageBean.getResponse().getEmail());
        params.put("nickname", name);
        params.put("channel", tokenChannel);
        addDeviceMessage(params);
        BawishUrlHttpUtil.post(Constant.DATA_APP_LOGIN, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回:", errorMessage);
                naverLogout();
                listener.onLoginFailed(errorCode, errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求返回:", responseText);
                listener.onLoginSuccess(responseText, 1, DataStore.getInstance().getUrlData().getBall_switch());
                saveLoginResult(responseText);
            }
        });
    }

    @Override
    public void bawishexit(Activity activity) {
        new BawishExitDialog(activity).show();
    }

    @Override
    public void adjustSubimt(String token) {
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    /**
     * Posts only the user_id, without the common parameters from UrlUtil, and passes the raw
     * response or error to the listener.
     */
    public void checkLoginStatus(String user_id, final CheckLoginStatusListener checkLoginStatusListener) {
        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        BawishUrlHttpUtil.post(Constant.DATA_SDK_CHECK_LOGIN_STATUS, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("checkLoginStatus请求失败:", "code==" + errorCode + "error:" + errorMessage);
                checkLoginStatusListener.onGetLoginStatusFailed(errorCode, errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("checkLoginStatus请求成功:", responseText);
                checkLoginStatusListener.onGetLoginStatusSuccess(responseText);
            }
        });
    }

    /**
     * 登陆登录结果，存储在SharePreference中
     *
     * @param responseText
     */
    private void saveLoginResult(String responseText) {
        try {
            UserInfo userInfo = FastJson.pareseObject(responseText, UserInfo.class);
            if (userInfo != null && userInfo.getCode() == 1) {
                if (userInfo != null && userInfo.getData() != null) {
                    DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());
                }
                SharedPreferenceUtil.savePreference(mContext, "key_login_res", responseText);
                SharedPreferenceUtil.savePreference(mContext, "token", userInfo.getData().getToken());
                SharedPreferenceUtil.savePreference(mContext, "token_expire", userInfo.getData().getToken_expire());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the device fields from DataStore's DeviceInfo to a login request. getDeviceInfo must be
     * non-null, which saveConfigParams ensures.
     */
    private void addDeviceMessage(Map<String, String> params) {
        if (null != DataStore.getInstance()) {
            params.put("version", DataStore.getInstance().getDeviceInfo().getVersion());
            params.put("device", DataStore.getInstance().getDeviceInfo().getDevice());
            params.put("device_brand", DataStore.getInstance().getDeviceInfo().getDevice_brand());
            params.put("device_model", DataStore.getInstance().getDeviceInfo().getDevice_model());
            params.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
            params.put("device_os", DataStore.getInstance().getDeviceInfo().getSystem_version());
            params.put("refer", "android");
        }
    }

    /**
     * 校验ONE STORE 订单
     *
     * @param purchaseData
     * @param purchaseSignature
     * @param packageName
     * @param consumerData
     */
    public void checkOneStoreOrder(final String purchaseData, final String purchaseSignature, final String packageName,
                                   final String consumerData, final OnPayListener payListener) {
        Map<String, String> params = new HashMap<>();
        params.put("purchaseData", purchaseData);
        params.put("purchaseSignature", purchaseSignature);
        params.put("app_id", packageName);
        params.put("consumer_data", consumerData);

        BawishUrlHttpUtil.post(Constant.DATA_ONE_STORE_PURCHASE_VERIFY, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求返回", errorCode + errorMessage);
                retryTimes++;
                if (retryTimes < 3) {
                    checkOneStoreOrder(purchaseData, purchaseSignature, packageName, consumerData, payListener);
                } else {
                    payListener.onFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onResponseData(String responseText) {
                payListener.onSuccess(responseText);
                L.e("请求返回", responseText);
            }
        });

    }

    /**
     * When no session is logged in, it finishes every activity and returns without calling the
     * listener. Otherwise Google and Facebook are signed out locally before the server request, so
     * they stay signed out even if the server call fails.
     */
    public void logout(final Context context, final LogoutListener listener) {
        L.i("==========logout==========");
        if (!DataStore.getInstance().isLogin()) {
            AppManager.getAppManager().finishAllActivity();
            return;
        }

        googleLogout();

        facebookLogout();

        Map<String, String> params = new HashMap<>();

        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        params.put("token", token);
        BawishUrlHttpUtil.post(Constant.DATA_LOGOUT, params, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                listener.onLogoutFailed(errorMessage);
                L.e("请求返回", errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求返回", responseText);
                // After the server accepts the logout, the menu and floating view are removed and
                // the cached login is cleared, then the logout events are logged before the
                // listener hears success.
                AppManager.getAppManager().finishActivity(BawishMenuActivity.class);
                FloatMenuManager.getInstance().destroyFloatView();
                cleanLoginCache(context);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("user_logout", "user_logout");
                String eventName = "註銷登入";
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
                if (DataStore.getInstance().getFbLogger() == null) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    DataStore.getInstance().setFbLogger(logger);
                }
                DataStore.getInstance().getFbLogger().logEvent("logout");
                listener.onLogoutSuccess();
            }
        });
    }

    /**
     * Resets the in-memory login flag and blanks the three login preferences, which makes the next
     * bawishcheckIsLogin open the login page.
     */
    private void cleanLoginCache(Context context) {
        DataStore.getInstance().setLogin(false);
        SharedPreferenceUtil.savePreference(context, "token_expire", 0L);
        SharedPreferenceUtil.savePreference(context, "token", "");
        SharedPreferenceUtil.savePreference(context, "key_login_res", "");
    }

    /**
     * Exchanges the cached token for a fresh one. On code 1 it updates the user in DataStore,
     * re-caches the response and token, and registers the Firebase token with it. It also opens
     * the announcement or guide pages when the server flags ask for them, and logs the login-day
     * count.
     */
    private void refreshLoginToken(final Context context, String token, String user_id) {

        HashMap<String, String> params = UrlUtil.getUrlDataParams();
        params.put("token", token);
        params.put("user_id", user_id);
        BawishUrlHttpUtil.post(Constant.DATA_SDK_REFRESH_TOKEN, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求结果", errorMessage);
            }

            @Override
            public void onResponseData(String responseText) {
                try {
                    L.e("请求刷新token", responseText);
                    UserInfo userInfo = FastJson.pareseObject(responseText, UserInfo.class);
                    if (userInfo != null && userInfo.getCode() == 1) {
                        if (userInfo != null && userInfo.getData() != null) {
                            DataStore.getInstance().setUserInfo(userInfo.getData());

                            SharedPreferenceUtil.savePreference(context, "key_login_res", responseText);
                            if (userInfo.getData().getToken() != null) {
                                SharedPreferenceUtil.savePreference(context, "token", userInfo.getData().getToken());
                                FirebaseUtil.getFirebaseToken(context, userInfo.getData().getToken());
                                // The announcement opens only when the notice text is non-empty
                                // and is_show_notice is 1.
                                if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getSdk_notice())) {
                                    if (1 == DataStore.getInstance().getUrlData().getIs_show_notice()) {
                                        BawishAnnouncementActivity.Open((Activity) context);
                                    }
                                }
                                // Reads from the DataStore user that was replaced just above, so
                                // the flag comes from the refreshed response.
                                if (1 == DataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                    BawishGuideActivity.Open((Activity) mContext);
                                }
                                AnalyticsUtils.getInstance().loginDay(mContext, userInfo.getData().getLogin_days());
                            }
                        }
                        // The expiry is saved on every code-1 response, so the next
                        // bawishcheckIsLogin compares against the refreshed value.
                        SharedPreferenceUtil.savePreference(context, "token_expire", userInfo.getData().getToken_expire());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the server and role to the game server with an MD5 signature, and treats only code 1
     * as success. For example, sid "1", role_id "100" and role_name "A" produce the signed text
     * "sid=1&role_id=100&role_name=A||" followed by the key. role_level is sent but is not part of
     * the signature.
     */
    @Override
    public void eightdroughtSeriveInfo(final Context context, BawishServiceInfo serviceinfo, final ServiceLoginListener listener) {
        /**
         * 签名：将sid，role_id，role_name按以下格式拼接，再做md5
         * "sid=" + sid + "&role_id=" + role_id + "&role_name=" + role_name + "||{key}"
         * */
        String source = "sid=" + serviceinfo.getSid() + "&role_id=" + serviceinfo.getRole_id() + "&role_name=" + serviceinfo.getRole_name() + "||" + "YOUR_SIGN_KEY";
        // getBytes uses the platform default charset, which is UTF-8 on Android, so a role name
        // outside ASCII is signed as UTF-8 bytes.
        String sign = MD5Tool.calcMD5(source.getBytes());

        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("token", token);
        params.put("sid", serviceinfo.getSid());
        params.put("role_name", serviceinfo.getRole_name());
        params.put("role_level", serviceinfo.getRole_level());
        params.put("role_id", serviceinfo.getRole_id());
        params.put("sign", sign);
        BawishUrlHttpUtil.post(Constant.DATA_SDK_SERVICE_LOING, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求结果", errorMessage);
                listener.serviceloginerror();
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求结果SeriveInfo--- >  ", responseText);
                try {
                    JSONObject json = new JSONObject(responseText);
                    String msg = json.optString("msg");
                    int code = json.optInt("code");
                    if (code == 1) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        listener.serviceloginsucces();
                    } else {
                        listener.serviceloginerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.serviceloginerror();
                }

            }
        });
    }


    @Override
    public void eightdroughtsubmitRoleInfo(final Context context, BawishRoleInfo roleInfo, final SubmitRoleinfoListener listener) {
        Log.e(TAG, "SeriveInfo: 区服上报开始");
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        Map<String, String> params = UrlUtil.getUrlDataParams();
        params.put("token", token);
        params.put("sid", roleInfo.getSid());
        params.put("role_name", roleInfo.getRole_name());
        params.put("role_level", roleInfo.getRole_level());
        params.put("role_id", roleInfo.getRole_id());
        BawishUrlHttpUtil.post(Constant.DATA_SDK_UPDATEGAMEUSERINFO, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String errorMessage) {
                L.e("请求结果", errorMessage);
                listener.submitRoleinfoerror();
            }

            @Override
            public void onResponseData(String responseText) {
                L.e("请求结果SeriveInfo--- >  ", responseText);
                try {
                    JSONObject json = new JSONObject(responseText);
                    String msg = json.optString("msg");
                    int code = json.optInt("code");
                    if (code == 1) {
                        listener.submitRoleinfoSuccess();
                    } else {
                        listener.submitRoleinfoerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.submitRoleinfoerror();
                }

            }
        });
    }

    //检查用户是否已登录
    private boolean checkIsLogin() {
        if (DataStore.getInstance().isLogin()) {

            return true;
        }

        return false;
    }

}
