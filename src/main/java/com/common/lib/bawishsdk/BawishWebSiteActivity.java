/*
 * Builds a URL from the "url" extra by appending the language, saved token, user name and website
 * redirect address as encoded query parameters. It then hands that URL to an external app through
 * a chooser and finishes. Without a url extra the activity finishes at once.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.lib.DataStore;
import com.common.lib.Store;
import com.common.lib.bawishutils.LanguageUtils;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;

public class BawishWebSiteActivity extends Activity {
  private static final String TAG = "PurewhiteWebSiteActivity";
  private Context mContext = BawishWebSiteActivity.this;
  private String language;
  private String token;
  private String name;
  private String redirect_uri;
  WebView webview;
  private String url = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "activity_website"), null);
    setContentView(view);
    if (TextUtils.isEmpty(Store.getLanguageLocal(DataStore.getInstance().getContext()))) {
      language = LanguageUtils.getCurrentLanguage();//调用系统语言模式
    } else {
      language = Store.getLanguageLocal(DataStore.getInstance().getContext());//调用传入语言模式。
      // Only a locally stored "en" is rewritten to "en_US"; a system language is used exactly as
      // LanguageUtils returns it.
      if (language.equals("en")) {
        language = "en_US";
      }
    }
    token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
    name = DataStore.getInstance().getUserInfo().getName();
    redirect_uri = DataStore.getInstance().getUrlData().getWebsite();
    initview();
  }

  private void initview() {
    if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
      // The separator depends on an existing query: an extra of "/page" becomes
      // "/page?language=en_US&token=…", while "/page?a=1" becomes "/page?a=1&language=en_US&…", so
      // earlier parameters are kept.
      if (getIntent().getStringExtra("url").contains("?")) {
        url = getIntent().getStringExtra("url") + "&language=" + Uri.encode(language) + "&token=" + Uri.encode(token) + "&name=" + Uri.encode(name) + "&redirect_uri=" + Uri.encode(redirect_uri);
      } else {
        url = getIntent().getStringExtra("url") + "?language=" + Uri.encode(language) + "&token=" + Uri.encode(token) + "&name=" + Uri.encode(name) + "&redirect_uri=" + Uri.encode(redirect_uri);
      }
    } else {
      // The return stops the view setup and browser launch from running after finish.
      finish();
      return;
    }
    webview = (WebView) findViewById(ResourceUtil.getId(mContext, "website_view"));
    WebSettings webSettings = webview.getSettings();
    webSettings.setJavaScriptEnabled(false);

    openBrowser(mContext, url);

  }

  public void openBrowser(Context ctx, String url) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri content_url = Uri.parse(url);
    intent.setData(content_url);

    // finish runs only after the chooser starts; if no app can view the URL, this activity stays
    // open showing its layout.
    if (intent.resolveActivity(ctx.getPackageManager()) != null) {
      intent.resolveActivity(ctx.getPackageManager());
      ctx.startActivity(Intent.createChooser(intent, "请选择浏览器"));
      finish();
    }
  }
}
