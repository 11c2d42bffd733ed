/*
 * Singleton whose destroyFloatView removes the gift-bag round icon, using the context that
 * DataStore holds.
 */
package com.common.lib.bawishwidget.giftbagwidget;

import com.common.lib.DataStore;

/**
 * 礼包悬浮图标：关闭时移除 BawishSdkRoundView
 */
public class BawishFloatMenuGiftbag {
    private static final BawishFloatMenuGiftbag instance = new BawishFloatMenuGiftbag();

    public static BawishFloatMenuGiftbag getInstance() {
        return instance;
    }

    public void destroyFloatView() {
        BawishSdkRoundView.getInstance().closeRoundView(DataStore.getInstance().getContext());
    }
}
