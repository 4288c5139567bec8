/*
 * Opens the gyro robot's screens in the same order as the app: sign in, build the device
 * controllers, post the current device, then start the panel, and start later screens from the
 * intents earlier ones queued. Every activity started is remembered, so closeAll can destroy them
 * and reset the device helper and dialogs between tests. The static helpers drain the main looper,
 * read a data point from the cached device bean, and report a value and let it be handled.
 */
package com.smart.app.activity.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Opens the robot screens as the app does (home card, then panel, then menu) and cleans up. */
class GyroScreens {
    static final String E20 = "vdev_gyro_01";
    static final String E25S = "vdev_e25s_01";
    /**
     * Controllers in start order; closeAll walks it backwards and then empties it.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static Object dp(String devId, String dpId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // Returns null when the device is not in the cache, as after a delete or reset, instead of
        // throwing.
        return bean == null ? null : bean.getDps().get(dpId);
    }

    static void report(String devId, String dpId, Object value) {
        TuyaStandIn.report(devId, dpId, value);
        // The report is followed by idle, so views that follow the robot have updated before the
        // caller checks them.
        idle();
    }

    static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume. The controller is kept for
        // closeAll, and idle runs work posted during startup.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        idle();
        return c.get();
    }

    /** The home screen's tap on the robot's card: its controllers are made, the panel opens. */
    DeviceControlActivity panel(String devId) {
        // The device helper is built and the bean is posted on "current_device" before the panel
        // starts, so the panel finds its device when it is created.
        TuyaStandIn.signIn("1", "me@example.com");
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        SmartDeviceHelper.getInstance().initAllDevice(Collections.singletonList(bean));
        LiveEventBus.get("current_device", DeviceBean.class).post(bean);
        return start(DeviceControlActivity.class, null);
    }

    /** Starts the screen the given one asked for. */
    Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded from the intent's component name, and the same intent is passed
            // on, so the new screen gets the caller's extras. A missing class becomes an
            // AssertionError so the test fails.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void closeAll() {
        // Destroys the newest activity first, so a screen goes away before the screen that opened
        // it.
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).destroy();
        }
        open.clear();
        SmartDeviceHelper.getInstance().destroy();
        dismissDialogs();
    }
}
