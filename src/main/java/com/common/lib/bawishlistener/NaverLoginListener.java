/*
 * Receives the Naver login object, on success and on failure alike.
 */
package com.common.lib.bawishlistener;

import com.nhn.android.naverlogin.OAuthLogin;

public interface NaverLoginListener {
    void onSuccess(OAuthLogin oAuthLogin);

    void onFailed(OAuthLogin oAuthLogin);
}
