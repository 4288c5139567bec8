/*
 * Sets up the app process once. onCreate starts screen tracking, stores the system language before
 * LanguageUtils.checkLanguage reads it, and then configures LiveEventBus, the Tuya home SDK and
 * the analytics tracker. A lifecycle callback keeps a static list of live activities in creation
 * order; getTopActivity reads its end and finishAllActivity empties it. The stored language is
 * refreshed on every configuration change, so a later language check sees the current phone
 * setting.
 */
package com.smart.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.base.BaseApplication;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Application: sets up what the screens expect before they run, and keeps the live screens
 * so a sign-out can close them all.
 */
public class SmartApp extends BaseApplication {
    /**
     * Changed only by the lifecycle callbacks and finishAllActivity: added on create and removed
     * on destroy, so the last entry is the most recently created activity still alive.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so every activity created afterwards, the first one included, is
        // recorded.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Must run before checkLanguage, which reads the value stored here.
        saveSystemLanguage();
        LanguageUtils.checkLanguage(this);
        LiveEventBus.config().setContext(this).lifecycleObserverAlwaysActive(true).autoClear(false);
        TuyaHomeSdk.init(this);
        SmartTracker.getInstance().init(this, BuildConfig.TRACKER_URL, "http://" + BuildConfig.APPLICATION_ID, BuildConfig.TRACKER_SITE_ID);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The phone's language may have changed while the app was running.
        saveSystemLanguage();
    }

    public static Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    /** The screen opened last that is still alive, or null. */
    public static Activity getTopActivity() {
        // Example: after opening A and then B the list is [A, B] and B is returned; once B is
        // destroyed, A is returned.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every screen of the app. */
    public static void finishAllActivity() {
        // Walks a copy, so a destroy callback that removes an entry cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once because finished activities are removed only later, when they are
        // destroyed; their destroy callbacks then find nothing to remove.
        activities.clear();
    }

    /**
     * Stores the phone's language under "SystemLanguage", as LanguageUtils.checkLanguage reads it:
     * "zh-TW", "zh-HK" or "zh-MO" for Traditional Chinese, else the language code ("zh", "en"...).
     */
    private void saveSystemLanguage() {
        Locale locale = LanguageUtils.getSysPreferredLocale();
        String language = locale.getLanguage();
        // Example: zh_TW gives "zh-TW", zh_HK gives "zh-HK", a zh locale with the Hant script and
        // another country gives "zh-TW", zh_CN stays "zh", and en_US gives "en".
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                language = "zh-" + country;
            } else if ("Hant".equals(locale.getScript())) {
                language = "zh-TW";
            }
        }
        SharedPreferencesUtil.putString(this, "SystemLanguage", language);
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
