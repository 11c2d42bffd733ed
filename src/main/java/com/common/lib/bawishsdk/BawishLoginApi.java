/*
 * Login entry point that sets up Google authentication and Naver login when constructed, and hands
 * every Google, Facebook, token-sign and floating-view call straight to BaseCommonApi.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.BaseCommonApi;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.FaceBookLoginListener;

public class BawishLoginApi extends BaseCommonApi {

    public BawishLoginApi(Context context){
        // The constructor calls initGoogleAuth, not the initGoogleLogin override below, then runs
        // Naver init; the overrides add no behaviour of their own.
        initGoogleAuth(context);
        super.initNaverLogin(context);
    }

    @Override
    public void initGoogleLogin(Context context) {
        super.initGoogleLogin(context);
    }

    @Override
    public void googleLogin(Activity activity) {
        super.googleLogin(activity);
    }

    @Override
    public void facebookLogin(Activity activity, FaceBookLoginListener faceBookLoginListener) {
        super.facebookLogin(activity, faceBookLoginListener);
    }

    @Override
    public void fbTokenSign(AppLoginListener appLoginListener, String type, String fb_token) {
        super.fbTokenSign(appLoginListener, type, fb_token);
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        super.onFacebookResult(requestCode, resultCode, data);
    }

    @Override
    public void bawishshowFloatView(Context mContext) {
        super.bawishshowFloatView(mContext);
    }



}
