/*
 * Offers three languages. On a tap it closes itself and passes the matching locale code to
 * BaseCommonApi.languageSwitch.
 */
package com.common.lib.bawishpopupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.common.lib.BaseCommonApi;
import com.common.lib.R;
import com.common.lib.bawishutils.ResourceUtil;

/**
 * 语言切换框：简体中文 zh_CN、繁体中文 zh_TW、英文 en_US
 */
public class BawishSwitchLanguageDialog extends Dialog implements View.OnClickListener {
    /**
     * Parallel to LANGUAGES: the view id at index i selects the code at index i. A new language
     * needs an entry at the same index in both arrays.
     */
    private static final String[] IDS = {"language_zh_cn", "language_zh_tw", "language_en_us"};
    private static final String[] LANGUAGES = {"zh_CN", "zh_TW", "en_US"};
    private Activity activity;

    public BawishSwitchLanguageDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "dialog_switch_language"));
        for (String id : IDS) {
            findViewById(ResourceUtil.getId(activity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // For example, a tap on language_zh_tw matches i = 1 and switches to zh_TW. Ids are looked
        // up by name on every click.
        for (int i = 0; i < IDS.length; i++) {
            if (v.getId() == ResourceUtil.getId(activity, IDS[i])) {
                new BaseCommonApi().languageSwitch(activity, LANGUAGES[i]);
            }
        }
    }
}
