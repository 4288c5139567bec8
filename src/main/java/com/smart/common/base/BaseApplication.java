/*
 * appContext is set only in onCreate, so getAppContext returns null for any code that runs before
 * the Application is created. isZh and isSelf are public static fields that any code may read or
 * change at any time.
 */
package com.smart.common.base;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the application context for code that has none, and the process-wide
 * flags isZh (the app shows Chinese texts) and isSelf (the current session ended by the user's own
 * action).
 */
public class BaseApplication extends Application {
    private static Context appContext;
    public static boolean isZh;
    public static boolean isSelf;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
