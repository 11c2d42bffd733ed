/*
 * Receives success or error of submitting role info, with no data.
 */
package com.common.lib.bawishlistener;

public interface SubmitRoleinfoListener {
    void submitRoleinfoSuccess();

    void submitRoleinfoerror();
}
