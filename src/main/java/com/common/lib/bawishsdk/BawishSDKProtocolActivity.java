/*
 * Shows the agreement screen with two checkboxes, the first tied to the service terms URL and the
 * second to the privacy URL. The enter button is enabled only while both boxes are checked. Each
 * label toggles its box, each arrow opens its page in a WebViewActivity, and "all agree" checks
 * both. Entering saves is_agree_protocol, closes this screen and opens the other-login screen.
 * Back is blocked both in the header and by the system key.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.common.lib.DataStore;
import com.common.lib.WebViewActivity;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishwidget.BawishLoginHeaderView;

/**
 * 协议界面
 */

public class BawishSDKProtocolActivity extends BaseActivity {

    private BawishLoginHeaderView login_header_view;
    private CheckBox cb_protocol_one;
    private CheckBox cb_protocol_two;
    private View tv_protocol_one;
    private View tv_protocol_two;
    private View iv_protocol_one_arrow;
    private View iv_protocol_two_arrow;
    private View tv_protocol_all_agree;
    private View tv_protocol_enter;

    @Override
    protected void findViewById() {
        login_header_view = (BawishLoginHeaderView) findViewById("login_header_view");
        cb_protocol_one = (CheckBox) findViewById("cb_protocol_one");
        cb_protocol_two = (CheckBox) findViewById("cb_protocol_two");
        tv_protocol_one = findViewById("tv_protocol_one");
        tv_protocol_two = findViewById("tv_protocol_two");
        tv_protocol_all_agree = findViewById("tv_protocol_all_agree");
        tv_protocol_enter = findViewById("tv_protocol_enter");
        iv_protocol_one_arrow = findViewById("iv_protocol_one_arrow");
        iv_protocol_two_arrow = findViewById("iv_protocol_two_arrow");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdk_protocol");
    }

    @Override
    protected void processLogic() {
        // Hiding the header back button, together with the empty onBackPressed, leaves agreeing as
        // the only way forward.
        login_header_view.setHideBackBtn();
    }

    @Override
    protected void setListener() {
        tv_protocol_all_agree.setOnClickListener(this);
        tv_protocol_one.setOnClickListener(this);
        tv_protocol_two.setOnClickListener(this);
        tv_protocol_enter.setOnClickListener(this);
        iv_protocol_one_arrow.setOnClickListener(this);
        iv_protocol_two_arrow.setOnClickListener(this);

        // Both listeners run the same check, so the enter button follows whichever box changed.
        // They also fire when "all agree" or a label calls setChecked.
        cb_protocol_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(cb_protocol_one.isChecked() && cb_protocol_two.isChecked()){
                    tv_protocol_enter.setEnabled(true);
                }else{
                    tv_protocol_enter.setEnabled(false);
                }
            }
        });

        cb_protocol_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(cb_protocol_one.isChecked() && cb_protocol_two.isChecked()){
                    tv_protocol_enter.setEnabled(true);
                }else{
                    tv_protocol_enter.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceUtil.getId(this, "tv_protocol_all_agree")){
            cb_protocol_one.setChecked(true);
            cb_protocol_two.setChecked(true);
        }else if(view.getId() == ResourceUtil.getId(this, "tv_protocol_enter")){
            // The check is repeated here, so nothing is saved unless both boxes are checked at the
            // moment of the click.
            if(cb_protocol_one.isChecked() && cb_protocol_two.isChecked()){
                // The flag is saved before the screen closes and the login screen opens.
                SharedPreferenceUtil.savePreference(this, "is_agree_protocol", true);
                finish();
                BawishSDKOtherLoginActivity.Open(this);
            }

        }else if(view.getId() == ResourceUtil.getId(this, "tv_protocol_one")){
            // Tapping the label flips its checkbox, which in turn updates the enter button.
            if(cb_protocol_one.isChecked()){
                cb_protocol_one.setChecked(false);
            }else{
                cb_protocol_one.setChecked(true);
            }

        }else if(view.getId() == ResourceUtil.getId(this, "tv_protocol_two")){
            if(cb_protocol_two.isChecked()){
                cb_protocol_two.setChecked(false);
            }else{
                cb_protocol_two.setChecked(true);
            }

        }else if(view.getId() == ResourceUtil.getId(this, "iv_protocol_one_arrow")){
            // The service page URL is read from DataStore's url data at click time.
            new WebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(DataStore.getInstance().getUrlData().getService())
                    .build();

        }else if(view.getId() == ResourceUtil.getId(this, "iv_protocol_two_arrow")){
            // The privacy page URL is read the same way.
            new WebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(DataStore.getInstance().getUrlData().getPrivacy())
                    .build();
        }
    }
    /**
     * Left empty so the system back key does not close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Stores the launching activity in DataStore as the shared context, then starts this screen
     * with CLEAR_TOP and request code 1002.
     */
    public static void open(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, BawishSDKProtocolActivity.class);
            DataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
