/*
 * Receives a login-status check: the raw answer text, or a code and message.
 */
package com.common.lib.bawishlistener;

public interface CheckLoginStatusListener {
    void onGetLoginStatusSuccess(String response);

    void onGetLoginStatusFailed(int errorCode, String errorMessage);
}
