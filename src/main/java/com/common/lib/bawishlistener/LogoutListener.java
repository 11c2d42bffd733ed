/*
 * Receives the logout result: success, or failure with an error text.
 */
package com.common.lib.bawishlistener;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(String error);
}
