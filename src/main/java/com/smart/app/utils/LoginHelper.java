/*
 * Calls two getters on the shared DataHolder and drops their results, so only what the getters
 * themselves do counts.
 */
package com.smart.app.utils;

import com.smart.common.config.DataHolder;

/** What a signed-in start needs before the home screen. */
public class LoginHelper {

    /** Loads the product data and the app configuration that the home screen reads. */
    public static void afterLogin() {
        DataHolder.getInstance().getSmartRobotBean();
        DataHolder.getInstance().getAppConfig();
    }
}
