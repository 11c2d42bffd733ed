/*
 * Shows a page in a WebView whose address comes from the "url" extra, and followed links stay
 * inside it. Builder makes that intent, and any click on the close view finishes the screen.
 */
package com.common.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.lib.bawishsdk.BaseActivity;

/**
 * 网页界面：显示 extra "url" 的网页，链接在本页内打开
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;

    @Override
    protected void getExtraParams() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_webview");
    }

    @Override
    protected void findViewById() {
        // Uses url, which only getExtraParams sets, so that hook must run before this one.
        webView = findViewById("webview_content");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes followed links load in this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void setListener() {
        findViewById("webview_close").setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public static class Builder {
        private Context context;
        private String url;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * setContext must be called before build, which dereferences the context.
         */
        public void build() {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task, or Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
