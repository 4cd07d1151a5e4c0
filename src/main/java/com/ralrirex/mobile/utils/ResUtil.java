/*
 * Looks up resource ids by name in the context's own package through Resources.getIdentifier, one
 * method per resource type. This lets callers reach resources without compiled R constants. Each
 * method returns 0 when no resource of that name and type exists.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;

public class ResUtil {
    /** 获取 style id */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /** 获取 layout id */
    public static int getLayoutId(Context context, String name) {
        // Example: getLayoutId(ctx, "tfz_layout_toast") returns the id of layout tfz_layout_toast,
        // or 0 if there is no such layout.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** 获取 color id */
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /** 获取 anim id */
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /** 获取 id id */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** 获取 styleable id */
    public static int getStyleableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    /** 获取 String id */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** 获取 String Array id */
    public static int getStringArrayId(Context context, String name) {
        // String arrays, like other typed arrays, are found under the type name "array".
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    /** 获取 Drawable id */
    public static int getDrawableId(Context context, String name) {
        try {
            // Only this lookup is wrapped in a try. An exception, such as from a null context,
            // yields 0, the same value as a name that is not found.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }


}
