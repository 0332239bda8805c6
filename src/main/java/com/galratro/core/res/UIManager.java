/*
 * Resolves layouts, view ids and strings by name at run time, so the SDK screens find resources in
 * the host app's package.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class UIManager {
    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type; getString then throws,
        // since 0 is not a valid id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        return context.getString(get(context, name, "string"));
    }
}
