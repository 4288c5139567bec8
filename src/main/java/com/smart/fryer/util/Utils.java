/*
 * Turns a minute count into zero-padded hours and minutes: 125 gives "02:05".
 */
package com.smart.fryer.util;

import java.util.Locale;

public class Utils {
    /** Minutes as hours and minutes, e.g. 75 gives "01:15". */
    public static String formatRemainTime(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
