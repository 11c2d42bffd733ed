/*
 * Shows the announcement page in a WebView, built from the stored notice URL plus the token,
 * language, package name and current time. The URL is assembled and first loaded during
 * findViewById. processLogic then applies a second set of WebView settings, exposes sdkBack to
 * page scripts and loads the same URL again. The screen closes when the page calls sdkBack or when
 * either close control is tapped.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.DataStore;
import com.common.lib.Store;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.LanguageUtils;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;

public class BawishAnnouncementActivity extends BaseActivity {


    private static final String TAG = "BawishAnnouncementActivity";
    private TextView announcement_text;
    private Context mContext = this;
    private ImageView cloneimage;

    /**
     * Placeholder value; findViewById replaces it before anything is loaded.
     */
    private String url="http://notice.example/notice?token=YOUR_TOKEN&language=en_US";
    private String serverUrl="https://support.example/h5/service.php";
    private String token;
    private RelativeLayout clone;
    private WebView mwebview;

    private String language;
    private String appid;
    private long time;

    @Override
    protected void findViewById() {
        cloneimage=(ImageView)findViewById("announcemt_clone");
        announcement_text=(TextView)findViewById("announcemt_text");
        mwebview=(WebView)findViewById("announcemt_webview");
        clone=(RelativeLayout)findViewById("announcemt_clone_rl");
        token=(String)SharedPreferenceUtil.getPreference(mContext,"token","");

        //时间戳
        time = System.currentTimeMillis();
        //appid
        appid = DataStore.getInstance().getContext().getPackageName();

        // The stored language wins; the device's current language is used only when nothing is
        // stored.
        if (TextUtils.isEmpty(Store.getLanguageLocal(DataStore.getInstance().getContext()))) {
            language = LanguageUtils.getCurrentLanguage();
        } else {
            language = Store.getLanguageLocal(DataStore.getInstance().getContext());
            //登录设置语言接口返回的是en（国际） 不是en_US
            if (language.equals("en")) {
                language = "en_US";
            }
            L.e(TAG, "post:language " + language);
        }

        // Example: notice URL N, token T, language en_US, package P and time 123 give
        // N?token=T&language=en_US&app_id=P&time=123.
        url= DataStore.getInstance().getUrlData().getSdk_notice()+"?token="+token+"&language="+language+"&app_id="+appid+"&time="+time;
        L.e(TAG, "findViewById: 公告 URL ----  >    " + DataStore.getInstance().getUrlData().getSdk_notice());
        webviewToload(mwebview,url);
    }
    /**
     * Runs after webviewToload and reloads the same URL; settings set here override the earlier
     * ones, so zoom ends up enabled with the on-screen controls hidden, and caching is turned off.
     */
    protected void initViewsAndEvents() {
        //设置为 true 表示支持 JavaScript脚本
        mwebview.getSettings().setJavaScriptEnabled(true);
        //支持通过JS打开新标签
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mwebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mwebview.getSettings().setLoadWithOverviewMode(true);
        //支持缩放
        mwebview.getSettings().setBuiltInZoomControls(true);
        mwebview.getSettings().setSupportZoom(true);
        mwebview.getSettings().setDisplayZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mwebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mwebview.setVerticalScrollBarEnabled(false);
        mwebview.setHorizontalScrollBarEnabled(false);

        // Exposes this activity to page scripts as window.android; an interface added to a WebView
        // takes effect for pages loaded afterwards, which the loadUrl at the end of this method
        // provides.
        mwebview.addJavascriptInterface(this, "android");
        mwebview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko)Chrome/70.0.3538.77 Mobile Safari/537.36");

        mwebview.loadUrl(url);
    }

    private void webviewToload(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // Blocking and then unblocking leaves network images allowed.
        webSettings.setBlockNetworkImage(true);
        webSettings.setBlockNetworkImage(false);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //是否出现缩放工具
        webSettings.setBuiltInZoomControls(false);
        //使用广泛视口
        webSettings.setUseWideViewPort(true);
        //是否适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);

        //添加js交互
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // Keeps every link navigation inside this WebView rather than handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 在当前 WebView 内打开链接
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, passes the contents of the page's html element to
                // showSource on the local_obj bridge.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Called from page JavaScript through the android bridge to close the announcement screen.
     */
    @JavascriptInterface
    public void sdkBack(String b) {
        L.e("sdkBack--->", "sdkBack");
        finish();
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_announcemt");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void setListener() {
        cloneimage.setOnClickListener(this);
        clone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initViewsAndEvents();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ResourceUtil.getId(mContext, "announcemt_clone")){
            finish();
        }else if (v.getId()==ResourceUtil.getId(mContext, "announcemt_clone_rl")){
            finish();
        }
    }

    /**
     * Starts the screen for a result with request code 1005.
     */
    public static void Open(Activity mActivity) {
        Intent intent = new Intent(mActivity, BawishAnnouncementActivity.class);
        mActivity.startActivityForResult(intent, 1005);
    }
}
