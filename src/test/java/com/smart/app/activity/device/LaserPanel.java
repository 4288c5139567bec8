/*
 * Prepares the laser sweeper the way its panel does and gives its screen tests small helpers.
 * sweeper must run before any screen is started: it signs in, builds and registers the
 * LaserSweeper, and posts the device, its share flag and its volume on LiveEventBus for screens to
 * read. start, tap and idle all drain the main looper afterwards, so checks see the result of
 * posted work.
 */
package com.smart.app.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The laser sweeper as its panel sets it up, and small helpers for its screens. */
final class LaserPanel {
    static final String LASER = "vdev_laser_01";

    private LaserPanel() {
    }

    /** The laser sweeper as its panel sets it up for the screens it opens (the user signed in). */
    static LaserSweeper sweeper() {
        // Order matters: the robot bean comes from the device's product id, so the cached device
        // must exist, and the LiveEventBus posts come last so screens see a fully set-up sweeper.
        TuyaStandIn.signIn("1", "friend@example.com");
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(LASER);
        LaserSweeper sweeper = new LaserSweeper(ApplicationProvider.getApplicationContext(), LASER);
        KYSweeper.getInstance().init(sweeper);
        sweeper.setRobotBean(ProductInfo.getRobotBean(bean.getProductId()));
        LiveEventBus.get("current_device", DeviceBean.class).post(bean);
        LiveEventBus.get("device_is_share", Boolean.class).post(bean.isShare);
        // The volume is read from data point 114 and cast to Integer; a value of another type
        // there would throw here.
        LiveEventBus.get("voice_volume", Integer.class).post((Integer) bean.getDps().get("114"));
        idle();
        return sweeper;
    }

    static <A extends Activity> A start(Class<A> cls, Intent intent) {
        // Unlike GyroScreens.start, the controller is not kept, so nothing destroys these
        // activities later.
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static Object dp(String dpId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(LASER).getDps().get(dpId);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Throws NullPointerException if the id is not in the activity's layout.
     */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }
}
