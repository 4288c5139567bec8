package com.smart.app;

/** Build constants of the app (release build of the JiYue flavour). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.smart.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "JiYue";
    public static final int VERSION_CODE = 400;
    public static final String VERSION_NAME = "4.0.0";
    /** Crash reporting app id: none is configured for this build. */
    public static final String BUGLY_APP_ID = "";
    /** Analytics (Matomo) endpoint and site. */
    public static final String TRACKER_URL = "https://www.service.example/matomo.php";
    public static final int TRACKER_SITE_ID = 1;
}
