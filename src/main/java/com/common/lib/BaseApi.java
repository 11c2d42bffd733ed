/*
 * Declares the contract an SDK implementation exposes to a game: sign-in through Google, Facebook
 * and Naver with results sent to listeners, Google Play and web payment with order checking and
 * consumption, role and server reporting, float view and gift bag display, language switching, and
 * a lifecycle running from initData and sdkRegister through sdkLogin and sdkPay to destroySDK.
 * Call order and threading are left to each implementation. The nested AbsBaseApi declares a
 * separate login, register and logout trio.
 */
package com.common.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.bawishentity.BawishProductData;
import com.common.lib.bawishentity.BawishRoleInfo;
import com.common.lib.bawishentity.BawishServiceInfo;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.FaceBookLoginListener;
import com.common.lib.bawishlistener.FloatAccountChangeListner;
import com.common.lib.bawishlistener.LogoutListener;
import com.common.lib.bawishlistener.NaverLoginListener;
import com.common.lib.bawishlistener.OnPayListener;
import com.common.lib.bawishlistener.ServiceLoginListener;
import com.common.lib.bawishlistener.SubmitRoleinfoListener;
import com.common.lib.bawishsdk.GameAction;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface BaseApi {

    void adjustSubimt(String key);
    /**
     * Takes the same listener, type and code trio as tokenSign and firebaseAuthWithGoogle, minus a
     * Google account.
     */
    void fbTokenSign(AppLoginListener listener, String type, String code);

    void naverTokenSign(String responseJson, String idToken, AppLoginListener listener, String tokenChannel);

    void naverLogin(Activity mContext, NaverLoginListener listener);

    void naverLogout();

    void facebookLogin(Activity mContext, FaceBookLoginListener listener);

    void facebookLogout();

    /**
     * Takes a Facebook AccessToken directly, unlike fbTokenSign, which receives only listener,
     * type and code.
     */
    void handleFacebookAccessToken(AccessToken token, AppLoginListener listener, String type);

    void submitUserInfo(Context mContext, GameAction action, CosumerData cosumerData);

    void submitUserLevel(Context mContext, CosumerData cosumerData, int level);

    void submitPayInfo(Context mContext, BawishProductData data);

    void emailVerify(Activity mContext);

    void queryGoods(Context mContext);

    void webPay(Activity mContext, CosumerData cosumerData);

    /**
     * Money arrives here as a double, whereas AdjustUtils.payReport takes the amount as a string.
     */
    void paySuccess(double money, String currency, String orderId);

    void checkUpdate(Activity context);

    void bawishshowFloatView(Context context);

    void bawishhideFloatView(Context mContext);

    void bawishshowGigtBag(Activity mContext);

    void bawishhideGigtBag(Activity mContext);

    /**
     * Takes the same listener type that DataStore stores through setFloatAccountChangeListener.
     */
    void bawishsetOnFloatAccountChangeListener(FloatAccountChangeListner mFloatAccountChangeListner);

    /**
     * Overload taking an Activity; the other bawishactive takes an adid string instead, and both
     * report through ActiveListener.
     */
    void bawishactive(ActiveListener listener,Activity context);

    void bawishactive(String adid , ActiveListener listener);
    /**
     * 初始化数据 获取相关配置
     *
     * @param mContext
     */
    void initData(Context mContext);

    void initGooglePay(Context mContext);

    void initGoogleLogin(Context mContext);

    void googlePay(Context mContext, String productId);

    void firebaseAuthWithGoogle(GoogleSignInAccount acct, AppLoginListener listener,String type,String code);

    void tokenSign(GoogleSignInAccount acct, AppLoginListener listener, String type, String code);

    void googleLogin(Activity mActivity);

    void googleLogout();

    /**
     * Parameters match Activity.onActivityResult, so a host Activity can forward its result
     * unchanged.
     */
    void onFacebookResult(int requestCode, int resultCode, Intent data);

    void eightdroughtsubmitRoleInfo(Context mContext, BawishRoleInfo roleInfo, SubmitRoleinfoListener listener);

    void eightdroughtSeriveInfo(Context mContext, BawishServiceInfo serviceInfo, ServiceLoginListener listener);

    /**
     * Both the purchase data and its signature are passed along with the consumer and product data,
     * and the result goes to the given OnPayListener.
     */
    void checkGoogleOrder(String inappPurchaseData,String inappDataSignature,CosumerData cosumerData,BawishProductData bawishProductData,OnPayListener listener);

    /**
     * Takes the purchase token, purchase data and signature together, so all three must come from the
     * same purchase.
     */
    void consumeGoods(Context mContext,String purchaseToken,String inappPurchaseData,String inappDataSignature,CosumerData cosumerData,BawishProductData bawishProductData,OnPayListener listener);

    /**
     * The result goes to an AppLoginListener, the same type used by the token sign-in methods.
     */
    void bawishcheckIsLogin(Context mContext, AppLoginListener listener);

    void bawishexit(Activity mContext);

    void initNaverLogin(Context mContext);

    /**
     *语言切换
     */
    void languageSwitch(Context mContext,String languageLC);

    /**
     * 初始化本地数据 配置
     */
    void sdkRegister(Activity mContext);
    void sdkLogin(Activity mContext);
    /**
     * Takes the Activity along with product id and consumer data; googlePay takes only a Context
     * and product id.
     */
    void sdkPay(Activity mContext, String productId, CosumerData cosumerData);
    void destroySDK();


    /**
     * A nested interface is implicitly static, so implementing BaseApi does not require
     * implementing these three methods.
     */
    interface AbsBaseApi{
        void useLogin();
        void userRegister();
        void logout(LogoutListener tokenLogoutListener);
    }
}
