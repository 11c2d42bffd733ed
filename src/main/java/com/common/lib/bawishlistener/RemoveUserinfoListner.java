/*
 * Called after a removal with a position and the saved-account list.
 */
package com.common.lib.bawishlistener;

import com.common.lib.bawishentity.BawishSelectPhone;

import java.util.List;

public interface RemoveUserinfoListner {
    void removeuserinfosuccess(int position, List<BawishSelectPhone> data);
}
