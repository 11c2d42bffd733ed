/*
 * Lets a user who signed in through a third-party platform attach a name and password to that
 * account. findViewById wires the confirm button and shows the stored user name, and a click runs
 * sdkBind, which checks the three fields and calls bindPlatform to post them with the saved token.
 * On a success reply the token, user name and a recent-accounts entry are stored.
 * requestPermissionAndShotView then captures ll_fast_login_shot as an image, either at once or
 * after the storage permission answer arrives, and the activity closes once the image is saved.
 * The back key is consumed and only reports a cancel to the login listener.
 */
package com.common.lib.bawishsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ShotUtil;
import com.common.lib.bawishutils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定第三方平台 用户名密码
 */

public class BawishSdkFbBindPlatformActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SdkFbBindPlatformActivi";
    /**
     * sdkBind fills these from the inputs, and bindPlatform and its response handler read them
     * later, so they hold the values as they were at submit time.
     */
    private String platformname;
    private String platformpsw;


    private EditText et_user_name;
    private EditText et_user_psd;
    private EditText et_affirm_new_psd;
    private Button confirm_change_btn;
    /**
     * View captured as an image by shotView once binding succeeds.
     */
    private View ll_fast_login_shot;

    private TextView fbaccount;
    /**
     * Confirmation text; sdkBind requires it to equal platformpsw before anything is sent, and
     * bindPlatform still posts it as its own field.
     */
    private String affirm_psd;

    /**
     * Request code matched in onRequestPermissionsResult to route the storage permission answer
     * back to shotView.
     */
    private static final int REQUEST_PERMISSION = 0;

    private Context mContext=this;

    @Override
    protected void loadViewLayout() {
        setContentView("activity_sdkfbbindplatfrom");
    }

    @Override
    protected void findViewById() {
        et_user_name = (EditText) findViewById("et_user_name");
        et_user_psd = (EditText) findViewById("et_user_psd");
        et_affirm_new_psd = (EditText) findViewById("et_affirm_new_psd");
        confirm_change_btn = (Button) findViewById("confirm_change_btn");
        confirm_change_btn.setOnClickListener(this);
        ll_fast_login_shot = findViewById("ll_fast_login_shot");

        fbaccount = (TextView) findViewById("fbaccount_text");

        // Shows the current user name when there is one, otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(DataStore.getInstance().getUserInfo().getName())) {
            fbaccount.setText(DataStore.getInstance().getUserInfo().getName());
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
    @Override
    protected void getExtraParams() {


    }


    private void requestPermissionAndShotView() {

        // Below API 23 the permission is granted at install, so the shot is taken straight away;
        // from 23 on it is taken here only if already granted, otherwise after the user answers
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                shotView();
            }
            // 检查是否需要动态申请权限
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , REQUEST_PERMISSION);
            }

        } else {
            shotView();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at run time through ResourceUtil instead of being compared
        // with R.id constants.
        if (v.getId() == ResourceUtil.getId(mContext, "confirm_change_btn")){
           sdkBind();
        }
    }



    private void sdkBind() {

        platformname = et_user_name.getText().toString();
        platformpsw = et_user_psd.getText().toString();
        affirm_psd = et_affirm_new_psd.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast: empty name,
        // empty password, name under 6 chars, password under 6, mismatch; e.g. name "abcde" passes
        // the empty test and fails the length test.
        if (TextUtils.isEmpty(platformname)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(platformpsw)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (platformname.length()<6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (platformpsw.length()<6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!platformpsw.equals(affirm_psd)) {
            Toast.makeText(this, R.string.login_psd_not_equals, Toast.LENGTH_SHORT).show();
            return;
        }
        bindPlatform();
    }

    /**
     * 绑定facebook账号
     *
     */

    private void bindPlatform() {
        // Token saved by an earlier login; an empty string is sent when none is stored.
        String token = (String) SharedPreferenceUtil.getPreference(mContext,"token","");

        Map<String, String> map = new HashMap<>();
        map.put("name", platformname);
        map.put("password", platformpsw);
        map.put("affirm_psd", affirm_psd);
        map.put("token", token);


        BawishUrlHttpUtil.post(Constant.DATA_SDK_PLATFORM_BIND, map, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String err) {
                L.e("请求结果", err);
                ToastUtil.showNetwork(mContext);

            }

            @Override
            public void onResponseData(String result) {
                L.e(TAG+"请求结果  response   --- > ", result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    // Code 1 means success; any other code shows the server's msg and leaves the
                    // screen open.
                    if (code == 1) {
                        // Starts the capture of ll_fast_login_shot; the token and account updates
                        // below run whenever the capture completes.
                        requestPermissionAndShotView();
                        String token = data.optString("token");

                        String name = data.optString("name");
                        String userid = data.optString("user_id");
                        DataStore.getInstance().getUserInfo().setName(name);

                        // Replaces the stored token with the one from the reply, so later requests
                        // use the bound account.
                        SharedPreferenceUtil.savePreference(mContext, "token", token);

                        // Entry for the recent-accounts list kept under "selectphone", built from
                        // the typed name and password and the returned user id.
                        BawishSelectPhone selectPhone = new BawishSelectPhone();

                        selectPhone.setName(platformname);
                        selectPhone.setPassword(platformpsw);
                        selectPhone.setUserid(userid);

                        List<BawishSelectPhone> selectList = new ArrayList<>();
                        List<BawishSelectPhone> selectPhoneList = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        //登录成功  数据去重
                        if (selectPhoneList != null && selectPhoneList.size() > 0) {
                            for (int i = 0; i < selectPhoneList.size(); i++) {
                                if (userid.equals(selectPhoneList.get(i).getUserid())) {
                                    selectPhoneList.remove(i);
                                    i--;
                                }
                            }
                            selectPhoneList.add(0, selectPhone);
                            SharedPreferenceUtil.putSelectBean(mContext, selectPhoneList, "selectphone");
                        } else {
                            // With no stored list, a fresh list holding only the new entry is
                            // saved.
                            selectList.add(selectPhone);
                            SharedPreferenceUtil.putSelectBean(mContext, selectList, "selectphone");
                        }


                        int selectUpdate = DataStore.getInstance().getUserInfo().getUpdate_app_show();//升级弹框显示  1 显示 0 不显示

                        // When the stored user info flags the update prompt (1), the guide screen
                        // opens; mContext is this activity, so the cast holds.
                        if (1 == selectUpdate) {
                            BawishGuideActivity.Open((Activity) mContext);


                        }

                    } else {
                        ToastUtil.showInfo(mContext, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Each requested permission is handled on its own: a grant takes the shot, which
                // ends the activity when done, and a denial closes the screen without an image.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 授权
                        shotView();
                        L.e("Permissions --> " + "Permission Granted: " + permissions[i]);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        finish();
                        L.e("Permissions --> " + "Permission Denied: " + permissions[i]);


                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inserts the captured bitmap into the media store, broadcasts a scan request for the file
     * path so galleries pick it up, and then closes the activity; this is the normal exit after a
     * successful bind.
     */
    private void shotView() {
        ShotUtil.viewShot(ll_fast_login_shot, ShotUtil.createImagePath(), new ShotUtil.ShotCallback() {
            @Override
            public void onShotComplete(Bitmap bitmap, String filePath) {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, filePath, null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled: the login listener, if set, gets
        // onLogincancel, and returning true consumes the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                DataStore.getInstance().getAppLoginListener().onLogincancel();

            }


            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
}
