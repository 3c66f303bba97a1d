/*
 * Looks up resource IDs by name at runtime through Resources.getIdentifier in the context's own
 * package, with one thin wrapper per resource type (layout, id, style, dimen, drawable).
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源ID
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists, for example a misspelled
        // name, and the callers pass that 0 straight on.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
