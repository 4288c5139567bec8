/*
 * Reads device facts straight from the default Locale and android.os.Build on every call, caching
 * nothing.
 */
package com.smart.common.utils;

import android.os.Build;

import java.util.Locale;

/** The phone's language, Android version, brand and model, as the account requests send them. */
public class SystemUtil {

    public static String getSystemLanguage() {
        // Returns the bare language code, for example "en", without the country part.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
