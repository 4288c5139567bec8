/*
 * Holds one process-wide flag that starts false; setAPMode writes it and isAPMode reads it for
 * every caller.
 */
package com.smart.app.utils;

/** The mode of the pairing under way: AP (the phone joins the device's hotspot) or EZ. */
public class BindDeviceUtils {
    private static boolean apMode;

    public static boolean isAPMode() {
        return apMode;
    }

    public static void setAPMode(boolean isAPMode) {
        apMode = isAPMode;
    }
}
