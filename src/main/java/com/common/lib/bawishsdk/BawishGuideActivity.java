/*
 * Update prompt shown after login when the user data asks for it. It shows the update background
 * image, sends the user to the download URL from the button, and allows closing only when the
 * update is not forced. All values come from the UserInfo held by DataStore, which must be set
 * before Open starts this activity with request code 1002.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.BaseCommonApi;
import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishutils.ActivityUtils;
import com.common.lib.bawishutils.ImageUtils;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;

public class BawishGuideActivity extends BaseActivity {


    private static final String TAG = "GuideActivity";
    private ImageView guide_background,guide_closeimage;
    private Button guide_btn;
    private String token;
    private Context mContext = this;
    private BaseCommonApi baseCommonApi = new BaseCommonApi();
    @Override
    protected void findViewById() {
        guide_background =  (ImageView) findViewById("guide_background");
        guide_btn = (Button) findViewById("guide_btn");
        guide_closeimage = (ImageView) findViewById("guide_closeimage");

        // The image loads only when a URL is present; otherwise the layout's own background stays.
        if (!TextUtils.isEmpty(DataStore.getInstance().getUserInfo().getUpdate_app_bg_img())){
            ImageUtils.showImage((Activity) mContext,DataStore.getInstance().getUserInfo().getUpdate_app_bg_img(),guide_background);
        }

    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_guide");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        guide_closeimage.setOnClickListener(this);
        guide_btn.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "guide_closeimage")){

            Log.e(TAG, "onClick:  --- > "+DataStore.getInstance().getUserInfo().getUpdate_app_force() );

            // Closing needs update_app_force to be exactly "0"; any other value, including null,
            // keeps the prompt and shows the download toast.
            if ("0".equals(DataStore.getInstance().getUserInfo().getUpdate_app_force())){
                finish();
            }else{
                Toast.makeText(mContext, R.string.Please_download_the_latest_version, Toast.LENGTH_SHORT).show();
            }
        }else if (view.getId() == ResourceUtil.getId(mContext, "guide_btn")){
            // The button does not close the prompt, so it stays on screen after the browser opens.
            ActivityUtils.openBrowser((Activity) mContext,DataStore.getInstance().getUserInfo().getUpdate_app_url());
        }
    }
    public static void Open(Activity context) {
        // A null activity makes Open do nothing.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, BawishGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 1002);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The back key is swallowed, so a forced update cannot be dismissed with it.
        if ((keyCode  == KeyEvent.KEYCODE_BACK )&& event.getRepeatCount() == 0) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
