/*
 * Resolves a resource id by name and type within the com.common.lib package. getIdentifier returns
 * 0 when nothing matches.
 */
package com.common.lib.bawishutils;

import android.content.Context;

public class CommonTool {

    /**
     * 按名称和类型（layout、id、anim、drawable、string）查找 SDK 资源
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, "com.common.lib");
    }
}
