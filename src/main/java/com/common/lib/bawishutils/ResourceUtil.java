/*
 * Looks up SDK resources by name for each resource type through CommonTool. The result is 0 when
 * no resource has that name, so a misspelt name only shows up where the id is used.
 */
package com.common.lib.bawishutils;

import android.content.Context;

public class ResourceUtil {

    public static int getId(Context context, String name) {
        return CommonTool.getResourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return CommonTool.getResourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return CommonTool.getResourceId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return CommonTool.getResourceId(context, name, "string");
    }
}
