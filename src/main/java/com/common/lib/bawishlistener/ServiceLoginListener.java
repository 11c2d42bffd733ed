/*
 * Receives success or error of the server login, with no data.
 */
package com.common.lib.bawishlistener;

public interface ServiceLoginListener {
    void serviceloginsucces();

    void serviceloginerror();
}
