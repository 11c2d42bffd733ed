/*
 * Routes the game-facing SDK entry points to inherited behaviour in BaseCommonApi, adding log
 * lines, and supplies its own handling for the login screens, logout and the check that runs
 * before payment. Most methods only log and delegate to the superclass with the same arguments.
 * Registration, login and e-mail verification open dedicated activities instead. Logout and the
 * payment entry each send one HTTP request and finish their work in its callback, where session
 * values in SharedPreferences and the shared DataStore singleton are updated. The Context saved by
 * initData is reused later for preference access and for the login web page.
 */
package com.landenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.common.lib.BaseApi;
import com.common.lib.BaseCommonApi;
import com.common.lib.DataStore;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishentity.BawishProductData;
import com.common.lib.bawishentity.BawishRoleInfo;
import com.common.lib.bawishentity.BawishServiceInfo;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishlistener.LogoutListener;
import com.common.lib.bawishlistener.OnPayListener;
import com.common.lib.bawishlistener.PayListener;
import com.common.lib.bawishlistener.ServiceLoginListener;
import com.common.lib.bawishlistener.SubmitRoleinfoListener;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishpopupwindow.BawishOfflinepaymentDialog;
import com.common.lib.bawishsdk.BawishAnnouncementActivity;
import com.common.lib.bawishsdk.BawishMenuActivity;
import com.common.lib.bawishsdk.BawishSDKOtherLoginActivity;
import com.common.lib.bawishsdk.BawishSDKRegisterActivity;
import com.common.lib.bawishsdk.BawishSendEmailCodeActivity;
import com.common.lib.bawishsdk.Constant;
import com.common.lib.bawishsdk.GameAction;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChildApi extends BaseCommonApi implements BaseApi.AbsBaseApi {
    private static final String TAG = "BaseChildApi";

    /**
     * Set by initData, which the constructor calls. Read in logout for the token preference and
     * session reset, and in openLoginPage as the launch context.
     */
    private Context context;

    /**
     * Calls initData directly, so the inherited initialization and the context field are both done
     * once construction returns.
     */
    public BaseChildApi(Context context) {
        initData(context);
    }

    @Override
    public void initData(Context context) {
        L.i("==========initData==========");
        super.initData(context);
        this.context = context;
    }

    @Override
    public void destroySDK() {
        L.i("==========destroySDK==========");
        super.destroySDK();
    }

    public void initGooglePay(Context context, String keyBase) {
        L.i("==========initGooglePay==========");
        super.initGooglePay(context);
    }


    @Override
    public void bawishactive(String adid, ActiveListener activeListener) {
        L.i("==========active==========");
        super.bawishactive(adid, activeListener);
    }

    @Override
    public void bawishactive(ActiveListener activeListener, Activity activity) {
        L.i("==========active==========");
        super.bawishactive(activeListener, activity);
    }

    @Override
    public void useLogin() {
        L.i("==========useLogin==========");
        openLoginPage();
    }

    /**
     * Registration leads to the same web login page as useLogin; this class has no separate
     * registration path.
     */
    @Override
    public void userRegister() {
        L.i("==========userRegister==========");
        openLoginPage();
    }

    /**
     * Ends the session in two stages: local sign-outs first, then a server request carrying the
     * stored token. Only a successful response clears local session data and reports success. If
     * the user is not logged in, every tracked activity is finished and the listener is never
     * called.
     */
    @Override
    public void logout(LogoutListener logoutListener) {
        L.i("==========logout==========");
        if (!DataStore.getInstance().isLogin()) {
            AppManager.getAppManager().finishAllActivity();
            return;
        }
        // These inherited sign-out calls run before the request is sent, so they happen whether or
        // not the server call later succeeds.
        googleLogout();
        facebookLogout();
        Map<String, String> params = new HashMap<>();
        // If no token was ever saved, the preference default makes this an empty string rather
        // than null.
        params.put("token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
        BawishUrlHttpUtil.post(Constant.DATA_LOGOUT, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onResponseData(String jsondata) {
                L.e("请求返回", jsondata);
                // On success the menu screen is closed, login is marked false, the expiry is reset
                // to 0, and the token and cached login response are reset to empty. A later check
                // therefore finds no session.
                AppManager.getAppManager().finishActivity(BawishMenuActivity.class);
                DataStore.getInstance().setLogin(false);
                SharedPreferenceUtil.savePreference(context, "token_expire", 0L);
                SharedPreferenceUtil.savePreference(context, "token", "");
                SharedPreferenceUtil.savePreference(context, "key_login_res", "");
                //退出登入事件
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("user_logout", "user_logout");
                AppsFlyerLib.getInstance().trackEvent(mContext, "註銷登入", eventValue);
                // The analytics logger is created lazily and cached in DataStore, so repeated
                // logouts reuse one instance.
                if (DataStore.getInstance().getFbLogger() == null) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                    DataStore.getInstance().setFbLogger(logger);
                }
                DataStore.getInstance().getFbLogger().logEvent("logout");

                logoutListener.onLogoutSuccess();
            }

            @Override
            public void onFailureData(int code, String message) {
                // Failure leaves the login flag and stored token untouched, so the user stays
                // logged in locally apart from the sign-outs already done above.
                logoutListener.onLogoutFailed(message);
                L.e("请求返回", message);
                ToastUtil.showNetwork(mContext);
            }
        });


    }

    /**
     * Passes the fixed login URL and the context stored by initData to the WebViewActivity
     * builder. Nothing is returned to the caller.
     */
    private void openLoginPage() {
        new WebViewActivity.Builder()
                .setContext(context)
                .setUrl("https://m.gameportal.example/login/?client=1")
                .build();
    }

    @Override
    public void googlePay(Context context, String productId) {
        L.i("==========googlePay==========");
        super.googlePay(context, productId);
    }

    @Override
    public void checkGoogleOrder(String inappPurchaseData, String inappDataSignature, CosumerData cosumerData, BawishProductData payproduct, OnPayListener onPayListener) {
        L.i("==========checkGoogleOrder==========");
        super.checkGoogleOrder(inappPurchaseData, inappDataSignature, cosumerData, payproduct, onPayListener);
    }

    @Override
    public void queryGoods(Context context) {
        L.i("==========queryGoods==========");
        super.queryGoods(context);
    }

    @Override
    public void checkUpdate(Activity context) {
        super.checkUpdate(context);
    }

    @Override
    public void consumeGoods(Context context, String token, String inappPurchaseData,
                             String inappDataSignature, CosumerData data, BawishProductData payproduct,
                             OnPayListener onPayListener) {
        L.i("==========consumeGoods==========");
        super.consumeGoods(context, token, inappPurchaseData, inappDataSignature, data, payproduct, onPayListener);
    }

    @Override
    public void bawishshowFloatView(Context context) {
        super.bawishshowFloatView(context);
    }

    @Override
    public void bawishhideFloatView(Context context) {
        super.bawishhideFloatView(context);
    }

    /**
     * Opens the dedicated registration activity, unlike userRegister, which uses the web page.
     */
    @Override
    public void sdkRegister(Activity context) {
        BawishSDKRegisterActivity.Open(context);
    }

    @Override
    public void sdkLogin(Activity context) {
        BawishSDKOtherLoginActivity.Open(context);
    }

    /**
     * Asks the server whether a discount popup should come before payment. With code 1 and is_show
     * 1 the popup is shown and the in-app purchase is not started. With is_show 0 the listener and
     * consumer data are stored, then the SKU query begins. Any other code or is_show value, a
     * missing data object, a parse error or a network failure ends without calling payListener.
     */
    public void eightdroughtsdkPay(Activity activity, final String skuDefault, final CosumerData cosumerData, final PayListener payListener) {
        // Base query parameters come from UrlUtil. The session token and app version are added on
        // top, so an absent token is sent as an empty string.
        HashMap<String, String> paramsHashMap = UrlUtil.getUrlDataParams();
        paramsHashMap.put("token", (String) SharedPreferenceUtil.getPreference(mContext, "token", ""));
        paramsHashMap.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());

        BawishUrlHttpUtil.get(Constant.DATA_SDK_DISCOUNTPOP, paramsHashMap, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onResponseData(String jsonData) {
                L.e("BaseChildApisdkPay response--  >  ", jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // optInt yields 0 when code is missing, which falls outside the success
                    // branch.
                    int code = jsonObject.optInt("code");
                    jsonObject.optString("msg");

                    if (code == 1) { //请求成功
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            // A missing is_show also reads as 0, so it takes the branch that skips
                            // the popup and goes to the purchase flow.
                            int is_show = dataObj.optInt("is_show");
                            Log.e(TAG, "onResponseData: is_show  --- >" + is_show);
                            if (is_show == 1) {  //弹出优惠弹窗
                                String go_away_url = dataObj.optString("go_away_url");
                                String bg_img = dataObj.optString("bg_img");
                                String l_icon = dataObj.optString("l_icon");
                                // Unlike the opt reads above, getString throws when close_icon is
                                // absent. The catch below then handles it, and neither the dialog
                                // nor the payment follows.
                                String close_icon = dataObj.getString("close_icon");
                                new BawishOfflinepaymentDialog(activity, bg_img, l_icon, close_icon, go_away_url).show();
                            } else if (is_show == 0) {  //跳过优惠弹窗
                                Log.e(TAG, "onResponseData: 跳转google支付");
                                // Saved in DataStore before querySkuDetails so that code running
                                // later in the purchase flow can reach the same listener and
                                // consumer data.
                                DataStore.getInstance().setPayListener(payListener);
                                DataStore.getInstance().setCosumerData(cosumerData);
                                querySkuDetails(activity, skuDefault, cosumerData, payListener);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response body only prints a stack trace. The caller gets no
                    // callback and no toast.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailureData(int errorCode, String msg) {
                L.e("请求结果", msg);
                // Only a toast is shown. payListener is not told that the payment could not start.
                ToastUtil.showNetwork(mContext);
            }
        });

    }

    @Override
    public void webPay(Activity activity, CosumerData cosumerData) {
        super.webPay(activity, cosumerData);
    }

    @Override
    public void emailVerify(Activity activity) {
        // E-mail verification is handled entirely by the opened activity. No listener is passed,
        // so any result stays inside that screen.
        BawishSendEmailCodeActivity.Open(activity);
    }

    @Override
    public void bawishexit(Activity activity) {
        super.bawishexit(activity);
    }

    public void openAnnouncemt(Activity activity) {
        BawishAnnouncementActivity.Open(activity);
    }

    @Override
    public void submitUserInfo(Context context, GameAction gameAction, CosumerData cosumerData) {
        super.submitUserInfo(context, gameAction, cosumerData);
    }

    @Override
    public void submitPayInfo(Context context, BawishProductData bawishProductData) {
        super.submitPayInfo(context, bawishProductData);
    }

    /**
     * The public name differs from the inherited eightdroughtSeriveInfo it calls. All three
     * arguments pass through unchanged.
     */
    public void eightdroughtservicelogin(Context context, BawishServiceInfo serviceInfo,
                                         ServiceLoginListener serviceLoginListener) {
        super.eightdroughtSeriveInfo(context, serviceInfo, serviceLoginListener);
    }

    @Override
    public void eightdroughtsubmitRoleInfo(Context context, BawishRoleInfo roleInfo,
                                           SubmitRoleinfoListener submitRoleinfoListener) {
        super.eightdroughtsubmitRoleInfo(context, roleInfo, submitRoleinfoListener);
    }

    @Override
    public void languageSwitch(Context context, String language) {
        super.languageSwitch(context, language);
    }


    @Override
    public void bawishshowGigtBag(Activity context) {
        super.bawishshowGigtBag(context);
    }

    @Override
    public void bawishhideGigtBag(Activity context) {
        super.bawishhideGigtBag(context);
    }

    /**
     * Only delegates. The price, currency and order id are not checked or recorded in this class.
     */
    @Override
    public void paySuccess(double price, String currency, String orderId) {
        super.paySuccess(price, currency, orderId);
    }

    /**
     * The token is passed straight through and is not stored or checked here.
     */
    @Override
    public void adjustSubimt(String token) {
        super.adjustSubimt(token);
    }
}
