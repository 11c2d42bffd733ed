/*
 * Receives the payment answer text, or an error code and message.
 */
package com.common.lib.bawishlistener;

public interface OnPayListener {
    void onSuccess(String responseText);

    void onFailed(int errorCode, String errorMessage);
}
