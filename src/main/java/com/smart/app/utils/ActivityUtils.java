/*
 * Static helpers that start, replace or close screens. Every helper that animates goes through
 * overridePendingTransition, which always sets no exit animation. The home and web screens are
 * started through setClassName. The gotoHome methods always finish the caller.
 */
package com.smart.app.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen changes. The home and web screens are named by class name, so this class does not tie
 * every screen into one compile unit.
 */
public class ActivityUtils {
    public static final String HOME_ACTIVITY = "com.smart.app.activity.MainActivity";
    public static final String WEB_ACTIVITY = "com.smart.app.activity.WebsiteWarrantyActivity";

    /** Starts the screen with the given enter animation (0: none) and finishes the current one if asked. */
    public static void startActivity(Activity activity, Intent intent, int anim, boolean finish) {
        activity.startActivity(intent);
        // Called right after startActivity, so the transition applies to this change of screen.
        overridePendingTransition(activity, anim);
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int anim, boolean finish) {
        // With finish true, the caller closes right after starting the screen, so its
        // onActivityResult will not receive the result.
        activity.startActivityForResult(intent, requestCode);
        overridePendingTransition(activity, anim);
        if (finish) {
            activity.finish();
        }
    }

    public static void gotoActivity(Activity activity, Class<?> cls, int anim, boolean finish) {
        startActivity(activity, new Intent(activity, cls), anim, finish);
    }

    /** Back to the home screen: the screens above it are closed, and so is the current one. */
    public static void gotoHomeActivity(Activity activity) {
        gotoHomeActivity(activity, new Intent());
    }

    /** Back to the home screen with the extras of the given intent. */
    public static void gotoHomeActivity(Activity activity, Intent intent) {
        intent.setClassName(activity, HOME_ACTIVITY);
        // CLEAR_TOP closes the screens above an existing home screen, and SINGLE_TOP hands that
        // screen the intent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** To the home screen with the given intent flags; the current screen is closed. */
    public static void gotoHomeActivity(Activity activity, int flags) {
        gotoHomeActivityFlags(activity, flags);
    }

    public static void gotoHomeActivityFlags(Activity activity, int flags) {
        Intent intent = new Intent();
        intent.setClassName(activity, HOME_ACTIVITY);
        // setFlags replaces any flags already set, unlike addFlags above, so only the caller's
        // flags apply.
        intent.setFlags(flags);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void gotoWebsiteWarrantyActivity(Activity activity, String title, String url) {
        // -1 marks a page that is none of the special types.
        gotoWebsiteWarrantyActivity(activity, title, url, -1);
    }

    /** The in-app web page; type tells the page what it shows (1-3 pairing guides, 4 network notes, -1 other). */
    public static void gotoWebsiteWarrantyActivity(Activity activity, String title, String url, int type) {
        Intent intent = new Intent();
        intent.setClassName(activity, WEB_ACTIVITY);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void back(Activity activity) {
        activity.finish();
        // Called after finish, so the closing screen uses no animation.
        overridePendingTransition(activity, 0);
    }

    /** The enter animation of a screen change; 0 means none. */
    public static void overridePendingTransition(Activity activity, int anim) {
        // The exit animation is always 0, meaning none.
        activity.overridePendingTransition(anim, 0);
    }
}
