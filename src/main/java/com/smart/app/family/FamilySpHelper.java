/*
 * Stores and reads the current HomeBean as one bean under "current_home" through
 * SharedPreferencesUtil, using the application context. The helper therefore needs no Context of
 * its own, and every instance uses the same entry.
 */
package com.smart.app.family;

import com.smart.common.base.BaseApplication;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * Keeps the current home in the preferences, so it is known again after a restart.
 */
public class FamilySpHelper {
    private static final String CURRENT_HOME = "current_home";

    public void putCurrentHome(HomeBean homeBean) {
        SharedPreferencesUtil.putBean(BaseApplication.getAppContext(), CURRENT_HOME, homeBean);
    }

    /**
     * @return the stored home, null when none was stored
     */
    public HomeBean getCurrentHome() {
        return SharedPreferencesUtil.getBean(BaseApplication.getAppContext(), CURRENT_HOME, HomeBean.class);
    }
}
