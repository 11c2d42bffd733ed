package com.common.lib.bawishsdk.servicesystem;

import com.common.lib.WebViewActivity;

/**
 * 客服工单页面：WebViewActivity 显示 extra "url" 的网页
 */
public class ServiceWorkorderActivity extends WebViewActivity {
}
