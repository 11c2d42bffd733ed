/*
 * One eager singleton whose destroyFloatView removes every floating window through
 * BawishFloatWindowMgr. It uses the context held by DataStore rather than an activity.
 */
package com.common.lib.bawishutils;

import com.common.lib.DataStore;
import com.common.lib.bawishwidget.BawishFloatWindowMgr;

/**
 * 悬浮球菜单：关闭时移除 BawishFloatWindowMgr 的全部悬浮窗
 */
public class FloatMenuManager {
    private static final FloatMenuManager instance = new FloatMenuManager();

    public static FloatMenuManager getInstance() {
        return instance;
    }

    public void destroyFloatView() {
        BawishFloatWindowMgr.removeAllwin(DataStore.getInstance().getContext());
    }
}
