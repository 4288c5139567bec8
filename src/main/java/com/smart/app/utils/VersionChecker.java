/*
 * Compares dotted version strings numerically and posts the "app_update" event on LiveEventBus for
 * whoever observes it.
 */
package com.smart.app.utils;

import com.jeremyliao.liveeventbus.LiveEventBus;

/** App version rules. */
public class VersionChecker {

    /**
     * Compares dotted versions part by part as numbers: 1 when v1 is newer, -1 when older, 0 when
     * equal ("4.0.10" is newer than "4.0.9"; "4.1" equals "4.1.0"). Non-digits are ignored, and
     * a missing version counts as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        // The shorter version is padded with zeros. For "1.2" against "1.10", the second parts
        // compare as 2 < 10, so the result is -1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? part(a[i]) : 0;
            long y = i < b.length ? part(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long part(String s) {
        // Only digits are kept: "2-beta" gives 2, and "beta" gives "" and so 0. A run of digits
        // too long for a long makes parseLong throw.
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** Asks the home screen to offer the update it was told about ("app_update"). */
    public static void checkVersion() {
        LiveEventBus.get("app_update", String.class).post("app_update");
    }
}
