/*
 * Keeps process-wide SDK state in one instance created on the first getInstance call: login flag,
 * listeners, user, device, game, product and consumer data, and configuration such as keys, ids
 * and the base URL. Most setters return this so configuration calls can be chained;
 * setDeveloperPayload, setProduct_price, setOrderId, setFirstPay, setPayListener and
 * setAppLoginListener return void and end a chain. Getters only read fields, so anything never set
 * comes back null, false or 0. The exceptions are showLog, which starts true, and UrlData, which
 * starts as an empty bean. clearData resets part of the state for a fresh session.
 */
package com.common.lib;

import android.content.Context;

import com.common.lib.bawishentity.ActiveUrlInfo;
import com.common.lib.bawishentity.BawishGameParams;
import com.common.lib.bawishentity.BawishGiftInfo;
import com.common.lib.bawishentity.BawishProductData;
import com.common.lib.bawishentity.CosumerData;
import com.common.lib.bawishentity.DeviceInfo;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.FloatAccountChangeListner;
import com.common.lib.bawishlistener.PayListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.auth.FirebaseAuth;

/***********************
 * 用于存储数据
 ***********************/
public class DataStore {
    /**
     * Starts false and is set back to false by clearData.
     */
    private boolean isLogin;
    private AppLoginListener appLoginListener;
    private BawishGameParams gameParams;
    private UserInfo.DataBean userInfo;
    /**
     * Starts as an empty bean, so getUrlData is non-null until clearData or a setUrlData(null)
     * call.
     */
    private ActiveUrlInfo.DataBean UrlData = new ActiveUrlInfo.DataBean();
    private FloatAccountChangeListner mFloatAccountChangeListner; //浮动帐户变化
    private DeviceInfo deviceInfo;
    /**
     * Holds whatever Context setContext receives; clearData drops the reference.
     */
    private Context context;
    private String afDevKey; //AppsFlyer 开发者key
    private String googleClientId; //google client id
    private AppEventsLogger logger;
    private CosumerData cosumerData;
    private String baseUrl;
    private String platformId;
    private String aggregatepayId;
    private String sandBoxMode;
    /**
     * Defaults to true, and clearData leaves it as it is.
     */
    private boolean showLog = true;
    private String weChatWapPay;
    private String naverClientId;
    private String naverClientSecret;
    private String naverClientName;
    private String developerPayload;
    private String oneStorePublicKey;
    private String aiHelpAppkey;
    private String aiHelpAppId;
    private String aiHelpDomain;
    private String product_price;
    private BawishGiftInfo giftInfo;
    /**
     * Not reset by clearData, so an ad id set once survives a reset.
     */
    private String googleAdId;
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    /**
     * Both orderId and firstPay are left untouched by clearData; firstPay starts at 0.
     */
    private String orderId;
    private int firstPay;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    /**
     * Nulls or blanks session and config fields, but appLoginListener, payListener, googleAdId,
     * the Naver and AiHelp settings, oneStorePublicKey, developerPayload, product_price, orderId,
     * firstPay and showLog keep their values. A caller that needs them gone must reset them
     * itself.
     */
    public void clearData(){
        this.isLogin = false;
        this.deviceInfo = null;
        this.gameParams = null;
        // After this, getUrlData returns null instead of the initial empty bean.
        this.UrlData = null;
        this.context = null;
        this.userInfo = null;
        this.productData = null;
        this.mAuth = null;
        this.mFloatAccountChangeListner = null;
        // afDevKey, googleClientId and baseUrl become empty strings rather than null, so their
        // getters return "" after a reset while the other cleared fields return null.
        this.afDevKey = "";
        this.googleClientId = "";
        this.logger = null;
        this.cosumerData = null;
        this.baseUrl = "";
        this.platformId = null;
        this.aggregatepayId = null;
        this.sandBoxMode = null;
        this.weChatWapPay = null;
        this.giftInfo = null;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    /**
     * Returns this so calls can be chained, e.g. getInstance().setGoogleAdId(id).setLogin(true).
     */
    public DataStore setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
        return this;
    }

    public BawishGiftInfo getGiftInfo() {
        return giftInfo;
    }

    public DataStore setGiftInfo(BawishGiftInfo giftInfo) {
        this.giftInfo = giftInfo;
        return this;
    }

    /**
     * Declared among the accessors but reset by clearData like the fields above.
     */
    private BawishProductData productData;
    public String getWeChatWapPay() {
        return weChatWapPay;
    }

    public DataStore setWeChatWapPay(String weChatWapPay) {
        this.weChatWapPay = weChatWapPay;
        return this;
    }

    public String getSandBoxMode() {
        return sandBoxMode;
    }

    public DataStore setSandBoxMode(String sandBoxMode) {
        this.sandBoxMode = sandBoxMode;
        return this;
    }

    private PayListener payListener;

    public PayListener getPayListener() {
        return payListener;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a chain.
     */
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public DataStore setUserInfo(UserInfo.DataBean userInfo){
        this.userInfo = userInfo;
        return this;
    }

    public UserInfo.DataBean getUserInfo() {
        return userInfo;
    }

    /**
     * Set through setAuth and read through getmAuth; clearData nulls it.
     */
    private FirebaseAuth mAuth ;
    public DataStore setAuth(FirebaseAuth auth){
        this.mAuth = auth;
        return this;
    }

    public FirebaseAuth getmAuth() {
        return mAuth;
    }



    public String getPlatformId() {
        return platformId;
    }

    public DataStore setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public String getAggregatepayId() {
        return aggregatepayId;
    }

    public DataStore setAggregatepayId(String aggregatepayId) {
        this.aggregatepayId = aggregatepayId;
        return this;
    }




    /**
     * 保持单例模式
     * */
    private static class DataStoreHolder{
        /**
         * Built when the holder class is first initialised, which the JVM does once, on the first
         * getInstance call, with its own locking.
         */
        private static final DataStore dataStore = new DataStore();
    }

    /**
     * Every call returns the same instance, so all callers share these fields.
     */
    public static DataStore getInstance(){
        return DataStoreHolder.dataStore;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Sets only the flag; user data and listeners are left as they were.
     */
    public DataStore setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public DataStore setFloatAccountChangeListener(FloatAccountChangeListner mFloatAccountChangeListner){
        this.mFloatAccountChangeListner = mFloatAccountChangeListner;
        return this;
    }

    public FloatAccountChangeListner getmFloatAccountChangeListner() {
        return mFloatAccountChangeListner;
    }

    /**
     * getContext returns the stored Context exactly as it was given here; no application context
     * is derived from it.
     */
    public DataStore setContext(Context context){
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public BawishProductData getProductData() {
        return productData;
    }

    public DataStore setProductData(BawishProductData productData) {
        this.productData = productData;
        return this;
    }

    /**
     * 设置google 客户端id
     * @param googleClientId
     * @return
     */
    public DataStore setGoogleClientId(String googleClientId){
        this.googleClientId = googleClientId;
        return this;
    }

    public String getGoogleClientId(){
        return googleClientId;
    }

    public DataStore setAfDevKey(String afDevKey){
        this.afDevKey = afDevKey;
        return this;
    }

    public String getAfDevKey(){
        return afDevKey;
    }

    public DataStore setFbLogger(AppEventsLogger logger){
        this.logger = logger;
        return this;
    }

    public AppEventsLogger getFbLogger(){
        return logger;
    }

    /**
     * Consumer data kept here is nulled by clearData along with productData.
     */
    public DataStore setCosumerData(CosumerData cosumerData){
        this.cosumerData = cosumerData;
        return this;
    }

    public CosumerData getCosumerData(){
        return cosumerData;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public DataStore setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Named getShowLog rather than isShowLog; it returns true until setShowLog(false) is called.
     */
    public boolean getShowLog() {
        return showLog;
    }

    public DataStore setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    /**
     * Naver client settings are not touched by clearData, so they survive a reset.
     */
    public DataStore setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
        return this;
    }

    public String getNaverClientSecret() {
        return naverClientSecret;
    }

    public DataStore setNaverClientSecret(String naverClientSecret) {
        this.naverClientSecret = naverClientSecret;
        return this;
    }

    public String getNaverClientName() {
        return naverClientName;
    }

    public DataStore setNaverClientName(String naverClientName) {
        this.naverClientName = naverClientName;
        return this;
    }

    public String getOneStorePublicKey() {
        return oneStorePublicKey;
    }

    public DataStore setOneStorePublicKey(String oneStorePublicKey) {
        this.oneStorePublicKey = oneStorePublicKey;
        return this;
    }

    public AppLoginListener getAppLoginListener() {
        return appLoginListener;
    }

    /**
     * The login listener also survives clearData, so a listener set before a reset is still
     * returned after it.
     */
    public void setAppLoginListener(AppLoginListener appLoginListener) {
        this.appLoginListener = appLoginListener;
    }

    public DataStore setDeviceInfo(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
        return this ;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * AiHelp settings are likewise kept across clearData.
     */
    public DataStore setAiHelpAppkey(String aiHelpAppkey){
        this.aiHelpAppkey = aiHelpAppkey;
        return this;
    }
    public String getAiHelpAppkey(){
        return aiHelpAppkey;
    }

    public DataStore setAiHelpAppId(String aiHelpAppId){
        this.aiHelpAppId = aiHelpAppId;
        return this;
    }
    public String getAiHelpAppId(){
        return aiHelpAppId;
    }

    public DataStore setAiHelpDomain(String aiHelpDomain){
        this.aiHelpDomain = aiHelpDomain;
        return this;
    }
    public String getAiHelpDomain(){
        return aiHelpDomain;
    }

    public DataStore setGameParams(BawishGameParams params ){
        this.gameParams = params;
        return this;
    }
    public BawishGameParams getGameParams(){
        return gameParams;
    }

    /**
     * Accepts null, which makes getUrlData return null.
     */
    public DataStore setUrlData(ActiveUrlInfo.DataBean urlData ){
        this.UrlData = urlData;
        return this;
    }

    public ActiveUrlInfo.DataBean getUrlData(){
        return UrlData;
    }

}
