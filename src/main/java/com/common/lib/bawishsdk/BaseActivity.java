/*
 * Shared base for the SDK's full-screen screens: it applies the stored app language, keeps each
 * live instance in AppManager, and drives subclass setup through five abstract hooks called in a
 * fixed order from onCreate. A broadcast carrying the language-refresh message reapplies the
 * locale and recreates the screen. Layouts and views can be looked up by resource name through
 * ResourceUtil, which relies on mContext being set in onCreate before any hook runs.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.lib.Store;
import com.common.lib.bawishutils.AppManager;
import com.common.lib.bawishutils.AppUtils;
import com.common.lib.bawishutils.LanguageUtils;
import com.common.lib.bawishutils.ResourceUtil;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity mContext;
    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and before any content view
        // exists, or the window rejects it; the content view is only set later by loadViewLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = BaseActivity.this;
        LanguageUtils.initLanguage(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManager.getAppManager().addActivity(BaseActivity.this);
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.example.action");  //添加动态广播的Action
        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy, together with the AppManager removal.
        registerReceiver(myBroadcastReceive, dynamic_filter);
        // The locale is applied before initView so that layouts inflated by the hooks already use
        // the chosen language.
        changeAppLanguage();
        initView();
    }
    /**
     * Only a msg extra equal to EVENT_REFRESH_LANGUAGE acts; recreate() rebuilds the activity so
     * every view is inflated again under the new locale.
     */
    BroadcastReceiver myBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String msg = intent.getStringExtra("msg");
            if ("EVENT_REFRESH_LANGUAGE".equals(msg)) {
                changeAppLanguage();
                recreate();
            }
        }
    };

    /**
     * Hooks run in this order for every subclass: extras are read first so the layout and view
     * lookups can use them, and listeners are set only after the views exist.
     */
    private void initView() {
        //1 获取Intent传递的参数
        getExtraParams();
        //2 给页面布局view
        loadViewLayout();
        //3  寻找布局view
        findViewById();
        //4 注册监听
        setListener();
        //5 给上面获取的view 设置参数  进行访问数据操作
        processLogic();
    }

    //语言切换
    public void changeAppLanguage() {
        String language = Store.getLanguageLocal(this);
        Log.e(TAG, "changeAppLanguage: sta  ---  >  " + language);

        if (language == null || "".equals(language)) {
            return;
        }
        // 本地语言设置
        Locale myLocale = null;
        // Only the tags zh_CN, zh_TW, en and en_US are mapped; for example, zh_TW becomes
        // Locale("zh", "TW").
        if (language.equals("zh_CN")) {
            myLocale = new Locale("zh", Locale.SIMPLIFIED_CHINESE.getCountry());
        } else if (language.equals("zh_TW")) {
            Log.e(TAG, "changeAppLanguage: 繁体中文");
            myLocale = new Locale("zh", Locale.TRADITIONAL_CHINESE.getCountry());
        } else if (language.equals("en") || language.equals("en_US")) {
            myLocale = new Locale("en", Locale.ENGLISH.getCountry());
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Log.e(TAG, "changeAppLanguage: dm   --- > " + dm);
        Configuration conf = res.getConfiguration();
        Log.e(TAG, "changeAppLanguage: conf   --- >" + conf);

        conf.locale = myLocale;
        // updateConfiguration writes the locale into this context's Resources, so strings loaded
        // after this call use it; views already inflated keep their text until recreated.
        res.updateConfiguration(conf, dm);
    }


    protected abstract void loadViewLayout();

    protected abstract void getExtraParams();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    /**
     * Finds the title view by the resource name tvTitle and skips it silently when absent; with
     * showLogo the text is left as it is and the login_logo image becomes its left drawable,
     * otherwise only the title text is set.
     */
    public void showTopBarImg(Boolean showLogo, String title){
        TextView titleView = (TextView) findViewById(ResourceUtil.getId(this, "tvTitle"));
        //tvTitle
        if (showLogo) {
            Drawable logoDrawable = AppUtils.getDrawable(this, ResourceUtil.getDrawableId(this, "login_logo"));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized
            // here to 55 by 25 dp, converted to pixels for this screen's density.
            logoDrawable.setBounds(0,0, AppUtils.dip2px(this, 55), AppUtils.dip2px(this, 25));

            if (titleView != null)
                titleView.setCompoundDrawables(logoDrawable, null, null, null);
        } else {
            if (titleView != null)
                titleView.setText(title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentView(String layoutName) {
        int layoutId = ResourceUtil.getLayoutId(mContext, layoutName);
        super.setContentView(layoutId);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The result is cast to whatever type the caller assigns it to; the cast is unchecked, so a
     * wrong target type fails with ClassCastException at the caller.
     */
    public <T extends View> T findViewById(String idName) {
        int id = ResourceUtil.getId(mContext, idName);
        return super.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceive);
        AppManager.getAppManager().removeActivity(BaseActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }
}
