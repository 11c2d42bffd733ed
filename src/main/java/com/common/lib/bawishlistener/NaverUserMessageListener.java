/*
 * Receives profile text on success, or a bare failure call.
 */
package com.common.lib.bawishlistener;

public interface NaverUserMessageListener {
    void onGetMessageSuccess(String response);

    void onGetMessageFail();
}
