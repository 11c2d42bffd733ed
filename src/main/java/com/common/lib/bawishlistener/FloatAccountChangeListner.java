/*
 * Called back, with no data, once the account has been switched.
 */
package com.common.lib.bawishlistener;

public interface FloatAccountChangeListner {
    void onsuccess();
}
