/*
 * Gives the navigation bar height as the full display height minus the height apps may use.
 */
package com.smart.app.utils.view;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenAdaptationUtil {

    /** The height of the navigation bar at the bottom of the screen, in pixels (0 without one). */
    public static int getBottomStatusHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // With a real height of 2340 and a usable height of 2214, the result is 126. A negative
        // difference is clamped to 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
