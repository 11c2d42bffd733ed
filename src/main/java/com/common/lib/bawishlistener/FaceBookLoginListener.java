/*
 * Receives a Facebook login result, a failure message, or a cancellation.
 */
package com.common.lib.bawishlistener;

import com.facebook.login.LoginResult;

public interface FaceBookLoginListener {
    void onSuccess(LoginResult loginResult);

    void onFailed(String error);

    void onCancel();
}
