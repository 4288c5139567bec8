/*
 * Adjusts the activity window's status bar. setTransparentForImageView makes the bar transparent,
 * lets content draw beneath it, and pads one view clear of it by the height that
 * getStatusBarHeight reads. setLightMode switches the bar's icons to dark.
 */
package com.smart.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar looks. */
public class StatusBarUtil {

    /**
     * A transparent status bar over the screen's own top image; the given view (the toolbar) is
     * moved down by the status bar height so it is not covered.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the translucent flag is off and the window
        // draws the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The tag marks a view that has already been padded, so a repeat call for it skips the
        // padding. Without this, a 24px bar offset would become 48px. A view that already carries
        // some other tag is never padded.
        if (needOffsetView != null && needOffsetView.getTag() == null) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            needOffsetView.setTag(true);
        }
    }

    /** Dark status bar icons, for a light screen top. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no dimension with this name, the lookup gives 0 and no offset is
        // added.
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
