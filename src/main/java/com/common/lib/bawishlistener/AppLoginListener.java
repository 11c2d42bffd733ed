/*
 * Receives the login result: success with info, type and status, a failure, or a cancellation.
 */
package com.common.lib.bawishlistener;

public interface AppLoginListener {
    void onLoginSuccess(String loginInfo, int type, int status);

    void onLoginFailed(int errorCode, String errorMessage);

    void onLogincancel();
}
