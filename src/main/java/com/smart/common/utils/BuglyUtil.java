/*
 * Configures and starts Bugly crash reporting in initBugly; setUserId tags later reports with a
 * user id.
 */
package com.smart.common.utils;

import android.content.Context;

import com.smart.app.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

/** Crash reporting (Bugly), started only after the user agreed to the privacy terms. */
public class BuglyUtil {

    /**
     * Reports come from the main process only; processName is the current process. The report
     * server is Bugly's own unless the setting smart.bugly.serverUrl names another.
     */
    public static void initBugly(Context context, String packageName, String processName, String version) {
        String serverUrl = System.getProperty("smart.bugly.serverUrl");
        if (serverUrl != null) {
            // The server address is set before initCrashReport runs, so reporting starts against
            // it.
            CrashReport.setServerUrl(serverUrl);
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // An unknown process name counts as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppVersion(version);
        strategy.setAppPackageName(packageName);
        // The app id and the debug flag come from the build configuration.
        CrashReport.initCrashReport(context, BuildConfig.BUGLY_APP_ID, BuildConfig.DEBUG, strategy);
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }
}
