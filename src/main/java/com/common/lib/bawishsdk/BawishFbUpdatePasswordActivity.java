/*
 * Screen for changing an account's password before login. The form is prefilled from launch extras
 * with the account name and current password. Confirm checks that all four fields are filled and
 * posts them to the change-password endpoint. A success response is parsed into UserInfo, marked
 * as logged in in DataStore, saved to preferences and the saved-account list, and reported to the
 * app's login listener. The same success path captures ll_fast_login_shot into the gallery, asking
 * for storage permission first on Android M and later, and the activity closes once the capture
 * completes or the permission is refused.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.lib.DataStore;
import com.common.lib.R;
import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.ResourceUtil;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ShotUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BawishFbUpdatePasswordActivity extends BaseActivity {
    private static final String TAG = "ChangePasswordActivity";
    private EditText ed_account,ed_oldpsw,ed_newpsw,ed_confirm_password;
    private Button confirm_change_btn;
    /**
     * account, psd and fbdata hold the launch extras and are passed back unchanged by the back
     * action; name and the password fields are refilled from the inputs on every click.
     */
    private String old_password,new_password,confirm_password,type,name,account,psd,fbdata;
    private RelativeLayout goback;
    private Context mContext=this;

    private static final int REQUEST_PERMISSION = 0;
    /**
     * Layout area that shotView captures and saves to the gallery after a successful change.
     */
    private View ll_fast_login_shot;


    @Override
    protected void findViewById() {
        ed_account = (EditText) findViewById("et_user_name");
        ed_oldpsw = (EditText) findViewById("et_user_psd");
        ed_newpsw = (EditText) findViewById("et_new_psd");
        ed_confirm_password= (EditText) findViewById("et_affirm_new_psd");
        confirm_change_btn = (Button) findViewById("confirm_change_btn");
        goback = (RelativeLayout) findViewById("iv_login_back_rl");

        ll_fast_login_shot = findViewById("ll_fast_login_shot");


        // Click listeners are wired here because setListener is left empty; both views route to
        // onClick.
        goback.setOnClickListener(this);
        confirm_change_btn.setOnClickListener(this);
        // Prefill uses the extras read in getExtraParams, so it only takes effect when that hook
        // has already run; a missing extra leaves the field empty.
        if (!TextUtils.isEmpty(account)){
            ed_account.setText(account);
        }
        if (!TextUtils.isEmpty(psd)){
            ed_oldpsw.setText(psd);
        }

    }

    @Override
    protected void loadViewLayout() {
        setContentView("activity_fbupdate_password");
    }

    @Override
    protected void processLogic() {


    }
    @Override
    protected void setListener() {

    }
    @Override
    protected void getExtraParams() {

        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("name");
        psd = getIntent().getStringExtra("password");
        // data is only carried so the back action can hand it back to
        // BawishSdkFbloginShowActivity.
        fbdata = getIntent().getStringExtra("data");
    }


    @Override
    public void onClick(View view) {
        name = ed_account.getText().toString();
        old_password = ed_oldpsw.getText().toString();
        new_password = ed_newpsw.getText().toString();
        confirm_password = ed_confirm_password.getText().toString();

        if (view.getId() == ResourceUtil.getId(mContext, "confirm_change_btn")){
            // A single empty field blocks the request; new and confirm values are not compared
            // here, and both are sent to the server.
            if (TextUtils.isEmpty(name)|| TextUtils.isEmpty(old_password)|| TextUtils.isEmpty(new_password)|| TextUtils.isEmpty(confirm_password)){
                Toast.makeText(mContext, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = UrlUtil.getUrlDataParams();
                params.put("name",name);
                params.put("old_password", old_password);
                params.put("new_password", new_password);
                params.put("confirm_password", confirm_password);
                changePsw(params);
            }

        }else if (view.getId() == ResourceUtil.getId(mContext, "iv_login_back_rl")){
            // Going back reopens the previous screen with the original launch extras, not the
            // edited field values, and finishes this one.
            Intent intent = new Intent(BawishFbUpdatePasswordActivity.this, BawishSdkFbloginShowActivity.class);
            intent.putExtra("name", account);
            intent.putExtra("password", psd);
            intent.putExtra("data",fbdata);
            startActivityForResult(intent,1009);
            finish();
        }
    }

    /*修改密码*/
    private void changePsw(Map<String,String> params) {
        BawishUrlHttpUtil.post(Constant.DATA_SDK_CHANGEPWDBEFORELOGIN, params, new BawishCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                // Network failures only show a generic toast, and the form keeps its input for
                // another try.
                ToastUtil.showNetwork(mContext);
            }

            @Override
            public void onResponseData(String data) {
                L.e(TAG, "请求changePsw     ->   " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        String desc = jsonObject.optString("msg");
                        // Only code 1 counts as success; any other code shows the server's msg
                        // text.
                        if (code == 1) {

                                // The capture starts before the login data is stored, but finish()
                                // only schedules closing, so the rest of this block still runs in
                                // this callback.
                                requestPermissionAndShotView();
                                UserInfo userInfo = FastJson.pareseObject(data, UserInfo.class);
                                DataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());



                                //修改成功
                                BawishSelectPhone selectPhone = new BawishSelectPhone();
                                selectPhone.setUserid(userInfo.getData().getId());
                                selectPhone.setName(name);
                                // The saved entry takes the new password from the request, not
                                // from the response.
                                selectPhone.setPassword(params.get("new_password"));

                                SharedPreferenceUtil.savePreference(mContext, "CHANGE_PASSWORD", "changepassword");

                                Log.e(TAG, "onResponseData: password updated");

                                String userid = userInfo.getData().getId();
                                List<BawishSelectPhone>  selectList = new ArrayList<>();
                                // The saved-account list is keyed by user id: every existing entry
                                // for this id is dropped and the new one goes first, so the most
                                // recent account is on top.
                                List<BawishSelectPhone> selectPhonelist = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");


                                if (selectPhonelist != null && selectPhonelist.size() > 0) {

                                    for (int j = 0; j < selectPhonelist.size(); j++) {
                                        if (userid.equals(selectPhonelist.get(j).getUserid())) {
                                            selectPhonelist.remove(j);
                                            // Stepping j back keeps the index on the element that
                                            // shifted down; for ids [A, A, B] and user A, index 0
                                            // is removed twice, leaving [B] before the new entry
                                            // is inserted.
                                            j--;
                                        }
                                    }

                                    selectPhonelist.add(0, selectPhone);

                                    SharedPreferenceUtil.putSelectBean(mContext,selectPhonelist, "selectphone");

                                } else {
                                    // With no saved list, or an empty one, a fresh one-item list
                                    // is stored.
                                    selectList.add(selectPhone);
                                    SharedPreferenceUtil.putSelectBean(mContext,selectList, "selectphone");
                                }
                                // A null token leaves any previously saved token in place, while
                                // token_expire is always overwritten.
                                if (userInfo.getData().getToken() != null){
                                    SharedPreferenceUtil.savePreference(BawishFbUpdatePasswordActivity.this,"token", userInfo.getData().getToken());
                                }
                            SharedPreferenceUtil.savePreference(BawishFbUpdatePasswordActivity.this, "token_expire", userInfo.getData().getToken_expire());


                            //保存用户信息
                            SharedPreferenceUtil.savePreference(BawishFbUpdatePasswordActivity.this,  "key_login_res", data);
                            if (DataStore.getInstance().getAppLoginListener() != null){
                                // The raw response goes to the host app's listener with 1 and the
                                // ball switch from the URL data; nothing is sent when no listener
                                // is set.
                                DataStore.getInstance().getAppLoginListener().onLoginSuccess(data, 1, DataStore.getInstance().getUrlData().getBall_switch());
                            }

                                //版本更新提示
                            if (1==DataStore.getInstance().getUserInfo().getUpdate_app_show()){

                                // The update prompt opens when update_app_show is 1; mContext is
                                // this activity, so the cast holds.
                                BawishGuideActivity.Open((Activity) mContext);
                            }



                        }else{
                            ToastUtil.showInfo(mContext, desc);
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is treated like a network failure.
                    ToastUtil.showNetwork(mContext);
                }
            }
        });
    }



    /**
     * On Android M and later the capture runs at once only if storage write permission is already
     * granted; otherwise onRequestPermissionsResult decides. Older versions capture directly.
     */
    private void requestPermissionAndShotView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                shotView();
            }
            // The list only acts as a flag; the request always names WRITE_EXTERNAL_STORAGE alone.
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }
        } else {
            shotView();
        }
    }

    private void shotView() {
        ShotUtil.viewShot(ll_fast_login_shot, ShotUtil.createImagePath(), new ShotUtil.ShotCallback() {
            @Override
            public void onShotComplete(Bitmap bitmap, String imagePath) {
                // The bitmap is inserted into MediaStore with the image path as its title, then a
                // media scan of the file is broadcast before the activity closes.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, imagePath, null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(imagePath);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                finish();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Each result is handled on its own: a grant starts the capture, and a denial
                // finishes the activity without one.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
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
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The first back-key press is consumed, so the hardware key cannot close this screen;
        // leaving goes through the back view or a finished change.
        if ((keyCode  == KeyEvent.KEYCODE_BACK )&& event.getRepeatCount() == 0) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
