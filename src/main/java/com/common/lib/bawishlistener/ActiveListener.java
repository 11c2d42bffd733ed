/*
 * Receives the activation result: success with version_update text, or an error.
 */
package com.common.lib.bawishlistener;

public interface ActiveListener {
    void initSuccess(String version_update);

    void initError();
}
