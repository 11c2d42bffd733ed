/*
 * Receives a paid amount, a first-payment signal, or a bare error.
 */
package com.common.lib.bawishlistener;

public interface PayListener {
    void paysuccess(double money);

    void firstPaySuccess();

    void payerror();
}
