/*
 * Maps a resource name to its id in the app's own package with getIdentifier, using the
 * application context. getMipmap and getString only choose the resource type.
 */
package com.smart.app.utils;

import android.content.Context;

import com.smart.app.SmartApp;

/** Resource ids by name (the product data names its images and texts); 0 when there is none. */
public class UiUtils {

    public static int getMipmap(String name) {
        return getId(name, "mipmap");
    }

    public static int getString(String name) {
        return getId(name, "string");
    }

    private static int getId(String name, String type) {
        // A null name gives 0 without a lookup. An unknown name also gives 0, from getIdentifier.
        if (name == null) {
            return 0;
        }
        Context context = SmartApp.getAppContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
